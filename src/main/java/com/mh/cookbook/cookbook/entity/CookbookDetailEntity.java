/*
 * Holds one row of a cookbook detail list for a sectioned multi-type adapter. A row is either a
 * section header with its title, or a content row that carries a JSONObject or String payload and
 * is tagged with one of the five type constants.
 */
package com.mh.cookbook.cookbook.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

import org.json.JSONObject;

public class CookbookDetailEntity extends SectionMultiEntity<Object> implements MultiItemEntity{
    public static final int SUMMARY_TEXT = 0x01;
    public static final int MATERIAL_TEXT = 0x02;
    public static final int RECIPE_IMG = 0x03;
    public static final int RECIPE_TEXT = 0x04;
    public static final int TIPS_TEXT = 0x05;

    int itemType;

    public CookbookDetailEntity(int itemType, JSONObject object) {
        super(object);
        this.itemType = itemType;
    }

    public CookbookDetailEntity(int itemType, String object) {
        super(object);
        this.itemType = itemType;
    }

    /**
     * Header rows leave itemType at 0, which matches none of the type constants.
     */
    public CookbookDetailEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
