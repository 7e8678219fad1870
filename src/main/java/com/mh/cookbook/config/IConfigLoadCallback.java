/*
 * Receives ConfigMgr.loadConfig's result: the Config, or null with the error.
 */
package com.mh.cookbook.config;

import com.mh.cookbook.model.parse.Config;

/**
 * 配置信息加载回调
 */

public interface IConfigLoadCallback {
    void done(Config config, Exception excep);
}
