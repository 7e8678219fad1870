/*
 * Event carrying the album to open; the home banner posts it through EventBus.
 */
package com.mh.cookbook.event;

import com.mh.cookbook.model.parse.Album;

public class OpenAlbumEvent {
    Album album = null;

    public OpenAlbumEvent(Album album){
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }
}
