package com.mh.cookbook.model;

/**
 * One row of the "mine" menu: an id, a drawable resource id for the icon, and a title.
 */
public class Mine {
    int id;
    int icon;
    String title;

    public Mine(int id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
