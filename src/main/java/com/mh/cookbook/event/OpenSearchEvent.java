/*
 * Event carrying the keyword a search should be opened with.
 */
package com.mh.cookbook.event;

public class OpenSearchEvent {
    String keyword = null;

    public OpenSearchEvent(String search){
        this.keyword = search;
    }

    public String getKeyword() {
        return keyword;
    }
}
