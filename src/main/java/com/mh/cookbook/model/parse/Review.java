/*
 * Parse object for user feedback. The setters only put content and contact locally, and nothing is
 * sent until a caller saves the object.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Review")
public class Review extends ParseObject {

    public void setContent(String content) {
        put("content", content);
    }

    public void setContact(String contact) {
        put("contact", contact);
    }
}
