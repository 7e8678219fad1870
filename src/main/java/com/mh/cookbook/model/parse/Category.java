/*
 * Parse category with a name and a list of Subject objects, plus a selected flag that exists only
 * on the client.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("Category")
public class Category extends ParseObject {

    public String getName() {
        return getString("name");
    }

    public List<Subject> getSubjectList() {
        return getList("subjectList");
    }

    /**
     * A plain field, not a Parse field, so it is not saved to the server and starts as false on
     * every instance.
     */
    boolean selected = false;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
