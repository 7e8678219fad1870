/*
 * Grid row for the subject list: either a header carrying a category name, or an item wrapping one
 * Subject, which CategoryFragment reads back through the section fields.
 */
package com.mh.cookbook.category;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.mh.cookbook.model.parse.Subject;

public class SubjectEntity extends SectionEntity<Subject> {

    public SubjectEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SubjectEntity(Subject subject){
        super(subject);
    }
}
