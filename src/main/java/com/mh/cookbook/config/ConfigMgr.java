/*
 * Holds the app's remote configuration in a single lazily created instance. loadConfig reads the
 * installed package's channel meta-data and version code, fetches the first Parse Config row
 * matching both, stores it and reports it through the callback. getConfig and showAd read whatever
 * was last stored, which stays null until a load succeeds.
 */
package com.mh.cookbook.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mh.cookbook.App;
import com.mh.cookbook.model.parse.Config;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

/**
 * 配置信息管理
 */

public class ConfigMgr {
    static ConfigMgr instance;
    Config config = null;

    private ConfigMgr() {

    }

    public static ConfigMgr getInstance() {
        if (instance == null) {
            instance = new ConfigMgr();
        }

        return instance;
    }

    public void loadConfig(final IConfigLoadCallback callback) {
        ParseQuery<Config> query = new ParseQuery<>("Config");
        // Defaults apply when the package lookup fails. The version stays 0, and the channel stays
        // common if the failure comes before the meta-data is read. A package without a channel
        // entry gives unknown.
        int versionCode = 0;
        String channel = "common";
        try {
            PackageManager packageManager = App.getInstance().getPackageManager();
            String packageName = App.getInstance().getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("channel", "unknown");
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        query.whereEqualTo("channel", channel);
        query.whereEqualTo("versionCode", versionCode);
        query.getFirstInBackground(new GetCallback<Config>() {
            @Override
            public void done(Config obj, ParseException e) {
                // On failure the previously stored config is kept, and the callback gets null with
                // the error.
                if (e != null) {
                    e.printStackTrace();
                    callback.done(null, e);
                    return;
                }
                config = obj;
                callback.done(config, null);
            }
        });
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Ads are shown by default until a config has been loaded.
     */
    public boolean showAd() {
        if (config == null) {
            return true;
        }

        return config.showAd();
    }

}
