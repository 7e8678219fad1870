/*
 * Registers the Parse model subclasses, connects the Parse client to the server whose id, key and
 * URL come from string resources, and sets Realm's default configuration to schema version 2 with
 * a migration. All of this runs once per process in onCreate. getInstance hands out the
 * Application to code that has no Context, and returns null until onCreate has run.
 */
package com.mh.cookbook;

import android.app.Application;

import com.mh.cookbook.db.AppRealmMigration;
import com.mh.cookbook.model.parse.Album;
import com.mh.cookbook.model.parse.Category;
import com.mh.cookbook.model.parse.Config;
import com.mh.cookbook.model.parse.Cookbook;
import com.mh.cookbook.model.parse.Review;
import com.mh.cookbook.model.parse.Subject;
import com.parse.Parse;
import com.parse.ParseObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: sets up the Parse backend, whose settings are string resources, and the local
 * Realm store.
 */
public class App extends Application {
    static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Subclasses are registered before Parse.initialize, so that queries on these classes
        // return the typed models rather than plain ParseObjects.
        ParseObject.registerSubclass(Album.class);
        ParseObject.registerSubclass(Category.class);
        ParseObject.registerSubclass(Config.class);
        ParseObject.registerSubclass(Cookbook.class);
        ParseObject.registerSubclass(Review.class);
        ParseObject.registerSubclass(Subject.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());

        // Realm.init must run before a configuration is set. The migration is applied when a store
        // with a lower schema version is opened.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new AppRealmMigration())
                .build());
    }
}
