/*
 * Parse subject with a source id, a name and two image keys. Both keys are formatted into the same
 * fixed image URL pattern, which differs from the Album and Cookbook pattern only in its suffix. A
 * missing key appears as "null" in the resulting URL.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Subject")
public class Subject extends ParseObject {

    public String getSrcId() {
        return getString("srcId");
    }

    public String getName() {
        return getString("name");
    }

    public String getCoverUrl() {
        return String.format("http://pic.ecook.cn/web/%s.jpg!m1", getString("cover"));
    }

    public String getIconUrl() {
        return String.format("http://pic.ecook.cn/web/%s.jpg!m1", getString("icon"));
    }
}
