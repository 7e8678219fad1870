/*
 * Checks how the app upgrades an older Realm store at startup. Each test writes one old-shape
 * DBCookbook at a given schema version, reruns the Application's onCreate and reads the store
 * back. A version 0 store must lose its cookbooks, while a version 1 store keeps them with a null
 * videoUrl.
 */
package com.mh.cookbook.db;

import com.mh.cookbook.model.db.DBCookbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppRealmMigrationTest {

    /** Writes a store of an older schema version, then starts the app again, with its own configuration. */
    static void writeOldStoreAndRestart(long version) {
        // A bare configuration at the old version lets the old class be written before the app
        // sets its own configuration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().schemaVersion(version).build());
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(new com.mh.cookbook.db.old.DBCookbook("C0001", "红烧排骨0001"));
            realm.commitTransaction();
        }
        // onCreate is called directly on the running Application, so the next getDefaultInstance
        // goes through the configuration it sets.
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void aVersion0StoreIsEmptied() {
        writeOldStoreAndRestart(0);
        try (Realm realm = Realm.getDefaultInstance()) {
            // Version 0 data is not carried over: no DBCookbook remains.
            assertEquals(0, realm.where(DBCookbook.class).findAll().size());
        }
    }

    @Test
    public void aVersion1StoreGainsTheVideoUrl() {
        writeOldStoreAndRestart(1);
        try (Realm realm = Realm.getDefaultInstance()) {
            DBCookbook cookbook = realm.where(DBCookbook.class).equalTo("srcId", "C0001").findFirst();
            assertEquals("红烧排骨0001", cookbook.getName());
            // The row keeps its name, and videoUrl, which the old store lacked, reads as null.
            assertNull(cookbook.getVideoUrl());
        }
    }
}
