/*
 * Parse object for one recipe, implementing ICookBook over its server fields. List fields are
 * flattened to strings with toString, the cover key is placed into a fixed image URL, and the
 * video URL is read from a nested map. DBCookbook.newInstance copies these values into local
 * storage.
 */
package com.mh.cookbook.model.parse;

import com.mh.cookbook.model.ICookBook;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Map;

@ParseClassName("Cookbook")
public class Cookbook extends ParseObject implements ICookBook {

    @Override
    public String getSrcId() {
        return getString("srcId");
    }

    @Override
    public String getName() {
        return getString("name");
    }

    @Override
    public String getDesc() {
        return getString("desc");
    }

    @Override
    public String getCoverUrl() {
        return String.format("http://pic.ecook.cn/web/%s.jpg!m2", getString("cover"));
    }

    /**
     * toString gives bracketed, comma-separated text. If the field is missing, getList returns
     * null and this call throws a NullPointerException.
     */
    @Override
    public String getMaterialList() {
        return getList("materialList").toString();
    }

    @Override
    public String getStepList() {
        return getList("stepList").toString();
    }

    @Override
    public String getTipsList() {
        return getList("tipsList").toString();
    }

    @Override
    public String getVideoUrl() {
        // Returns null when there is no video map or the map has no url entry. Otherwise the url
        // value is converted with toString.
        Map videoMap = getMap("video");
        if (videoMap == null) {
            return null;
        }
        Object url = videoMap.get("url");
        if (url != null) {
            return url.toString();
        }
        return null;

    }
}
