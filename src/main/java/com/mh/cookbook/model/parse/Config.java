/*
 * Parse object for remote settings. showAd reads a boolean flag that Parse returns as false when
 * the field is absent.
 */
package com.mh.cookbook.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Config")
public class Config extends ParseObject {

    public boolean showAd() {
        return getBoolean("showAd");
    }

}
