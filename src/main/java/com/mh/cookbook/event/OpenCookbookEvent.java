/*
 * Event carrying the cookbook to open; the home grid posts it with a Cookbook passed as the
 * ICookBook.
 */
package com.mh.cookbook.event;

import com.mh.cookbook.model.ICookBook;

public class OpenCookbookEvent {
    ICookBook cookBook = null;

    public OpenCookbookEvent(ICookBook cookbook){
        this.cookBook = cookbook;
    }

    public ICookBook getCookBook() {
        return cookBook;
    }
}
