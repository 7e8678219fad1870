/*
 * Read-only view of a recipe, implemented by the server Cookbook and by the local Realm records.
 * It extends Serializable, so instances can be serialized.
 */
package com.mh.cookbook.model;

import java.io.Serializable;

public interface ICookBook extends Serializable {
    String getSrcId();

    String getName();

    String getDesc();

    String getCoverUrl();

    /**
     * Materials, steps and tips are single strings, not lists. The server implementation builds
     * them with List.toString.
     */
    String getMaterialList();

    String getStepList();

    String getTipsList();

    String getVideoUrl();
}
