/*
 * Wraps either an album or an ad placeholder as a list item whose type tells the multi-item
 * adapter which layout to use.
 */
package com.mh.cookbook.album.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mh.cookbook.model.parse.Album;

public class AlbumEntity implements MultiItemEntity {

    public final static int ALBUM = 1;
    public final static int AD = 2;

    int itemType = 0;
    Album album = null;

    public AlbumEntity(Album album){
        itemType = ALBUM;
        this.album = album;
    }
    /**
     * Ad entries carry no album, so getAlbum returns null for them.
     */
    public AlbumEntity(){
        itemType = AD;
    }

    public Album getAlbum() {
        return album;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
