/*
 * Realm record storing a full local copy of one recipe, keyed by its source id. newInstance copies
 * every ICookBook value from any implementation, such as a server Cookbook, into a new instance
 * that is not yet stored. The collect and visit records link to instances of this class. The time
 * field is not filled by newInstance and is left to callers through setTime.
 */
package com.mh.cookbook.model.db;

import com.mh.cookbook.model.ICookBook;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class DBCookbook extends RealmObject implements ICookBook {

    @PrimaryKey
    String srcId;
    String name;
    String desc;
    String coverUrl;
    String materialList;
    String stepList;
    String tipsList;
    String videoUrl;
    /**
     * Update time supplied by callers; it stays null after newInstance.
     */
    Date time;

    public DBCookbook() {
    }

    /**
     * Copies field by field into an object that is not yet in Realm. Materials, steps and tips
     * arrive already flattened to strings by the source, so they are stored as those strings.
     */
    public static DBCookbook newInstance(ICookBook cookBook) {
        DBCookbook dbCookbook = new DBCookbook();
        dbCookbook.setSrcId(cookBook.getSrcId());
        dbCookbook.setName(cookBook.getName());
        dbCookbook.setDesc(cookBook.getDesc());
        dbCookbook.setCoverUrl(cookBook.getCoverUrl());
        dbCookbook.setMaterialList(cookBook.getMaterialList());
        dbCookbook.setStepList(cookBook.getStepList());
        dbCookbook.setTipsList(cookBook.getTipsList());
        // videoUrl has no setter, so it is written directly. It may be null when the source has no
        // video.
        dbCookbook.videoUrl = cookBook.getVideoUrl();
        return dbCookbook;
    }


    @Override
    public String getSrcId() {
        return srcId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getMaterialList() {
        return materialList;
    }

    @Override
    public String getStepList() {
        return stepList;
    }

    @Override
    public String getTipsList() {
        return tipsList;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setMaterialList(String materialList) {
        this.materialList = materialList;
    }

    public void setStepList(String stepList) {
        this.stepList = stepList;
    }

    public void setTipsList(String tipsList) {
        this.tipsList = tipsList;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date updateTime) {
        this.time = updateTime;
    }
}
