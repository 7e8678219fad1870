/*
 * Realm record marking a recipe as collected, holding a link to a stored DBCookbook and the time
 * it was collected. Its primary key is copied from the linked cookbook's source id, so there is at
 * most one record per recipe. Every ICookBook getter forwards to the linked cookbook, so
 * setCookbook must run before any of them is called.
 */
package com.mh.cookbook.model.db;

import com.mh.cookbook.model.ICookBook;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class DBCollectCookbook extends RealmObject implements ICookBook {

    @PrimaryKey
    String id;
    /**
     * Null until setCookbook runs, and every ICookBook getter below dereferences it.
     */
    DBCookbook cookbook;
    Date collectTime;

    public DBCollectCookbook() {
        id = null;
        cookbook = null;
        collectTime = null;
    }

    public DBCookbook getCookbook() {
        return cookbook;
    }

    /**
     * Expects a non-null cookbook, because its source id becomes this record's primary key in the
     * same call.
     */
    public void setCookbook(DBCookbook cookbook) {
        this.cookbook = cookbook;
        this.id = cookbook.getSrcId();
    }

    public Date getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(Date collectTime) {
        this.collectTime = collectTime;
    }

    @Override
    public String getSrcId() {
        return cookbook.getSrcId();
    }

    @Override
    public String getName() {
        return cookbook.getName();
    }

    @Override
    public String getDesc() {
        return cookbook.getDesc();
    }

    @Override
    public String getCoverUrl() {
        return cookbook.getCoverUrl();
    }

    @Override
    public String getMaterialList() {
        return cookbook.getMaterialList();
    }

    @Override
    public String getStepList() {
        return cookbook.getStepList();
    }

    @Override
    public String getTipsList() {
        return cookbook.getTipsList();
    }

    @Override
    public String getVideoUrl() {
        return cookbook.getVideoUrl();
    }
}
