/*
 * Realm record of a recipe the user visited, holding a link to a stored DBCookbook and the visit
 * time. The primary key is copied from the linked cookbook's source id, so each recipe has at most
 * one visit record. All ICookBook getters forward to the linked cookbook, so setCookbook has to
 * run before they are used.
 */
package com.mh.cookbook.model.db;

import com.mh.cookbook.model.ICookBook;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class DBVisitCookbook extends RealmObject implements ICookBook {

    @PrimaryKey
    String id;
    /**
     * Null until setCookbook runs, and each ICookBook getter below dereferences it.
     */
    DBCookbook cookbook;
    Date visitTime;

    public DBVisitCookbook() {
        id = null;
        cookbook = null;
        visitTime = null;
    }

    public DBCookbook getCookbook() {
        return cookbook;
    }

    /**
     * Needs a non-null cookbook, since its source id is read here to fill the primary key.
     */
    public void setCookbook(DBCookbook cookbook) {
        this.cookbook = cookbook;
        this.id = cookbook.getSrcId();
    }

    public Date getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(Date visitTime) {
        this.visitTime = visitTime;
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
