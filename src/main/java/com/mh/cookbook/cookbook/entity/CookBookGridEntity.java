/*
 * Wraps one item of the cookbook grid, which is either a cookbook or an ad placeholder depending
 * on the constructor used. getItemType reports the kind to the multi-type adapter, and the span
 * constants give how many grid cells each kind takes.
 */
package com.mh.cookbook.cookbook.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mh.cookbook.model.parse.Cookbook;

public class CookBookGridEntity  implements MultiItemEntity {

    public static final int COOKBOOK = 1;
    public static final int AD = 2;

    public static final int COOKBOOK_SPAN_SIZE = 1;
    public static final int AD_SPAN_SIZE = 2;

    int itemType = 0;
    Cookbook cookbook = null;

    /**
     * Creates an ad placeholder. Its cookbook stays null, so getCookbook returns null for ad
     * items.
     */
    public CookBookGridEntity(){
        itemType = AD;
    }

    public CookBookGridEntity(Cookbook cookbook){
        itemType = COOKBOOK;
        this.cookbook = cookbook;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public Cookbook getCookbook() {
        return cookbook;
    }
}
