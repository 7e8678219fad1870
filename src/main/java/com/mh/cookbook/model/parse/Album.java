/*
 * Parse object for a recipe album, read through typed getters over its server fields. The cover
 * field holds only an image key, which getCoverUrl places into a fixed image host URL.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.List;

@ParseClassName("Album")
public class Album extends ParseObject {

    public String getSrcId() {
        return getString("srcId");
    }

    public String getName() {
        return getString("name");
    }

    public String getDesc() {
        return getString("desc");
    }

    public int getCookbookCount() {
        return getInt("cookbookCount");
    }

    public String getTags() {
        return getString("tags");
    }

    public String getCoverUrl() {
        // If cover is missing, the null is formatted as the text "null" inside the URL.
        return String.format("http://pic.ecook.cn/web/%s.jpg!m2", getString("cover"));
    }

    /**
     * Holds recipe ids as strings, not the cookbooks themselves.
     */
    public List<String> getCookbookIdList() {
        return getList("cookbookIdList");
    }
}
