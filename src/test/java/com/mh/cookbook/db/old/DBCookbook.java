package com.mh.cookbook.db.old;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * DBCookbook as the stores of schema versions 0 and 1 hold it: without videoUrl.
 */
public class DBCookbook extends RealmObject {
    @PrimaryKey
    String srcId;
    String name;
    String desc;
    String coverUrl;
    String materialList;
    String stepList;
    String tipsList;
    Date time;

    public DBCookbook() {
    }

    public DBCookbook(String srcId, String name) {
        this.srcId = srcId;
        this.name = name;
    }
}
