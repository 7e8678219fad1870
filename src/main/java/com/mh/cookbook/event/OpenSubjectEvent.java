/*
 * Event carrying the subject to open; the home screen's subject grid posts it.
 */
package com.mh.cookbook.event;

import com.mh.cookbook.model.parse.Subject;

public class OpenSubjectEvent {
    Subject subject;

    public OpenSubjectEvent(Subject subject){
        this.subject = subject;
    }

    public Subject getSubject() {
        return subject;
    }
}
