/*
 * Wraps one row of a multi-type list: either a cookbook row carrying an ICookBook or an ad row
 * carrying none. The list tells them apart through getItemType.
 */
package com.mh.cookbook.mine.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mh.cookbook.model.ICookBook;

public class DBCookbookEntity implements MultiItemEntity {

    public final static int COOKBOOK = 1;
    public final static int AD = 2;
    int itemType = 0;
    ICookBook cookBook = null;

    /**
     * The no-argument constructor makes an ad row, whose getCookBook returns null.
     */
    public DBCookbookEntity() {
        this.itemType = AD;
    }

    public DBCookbookEntity(ICookBook cookBook) {
        this.itemType = COOKBOOK;
        this.cookBook = cookBook;
    }

    public ICookBook getCookBook() {
        return cookBook;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
