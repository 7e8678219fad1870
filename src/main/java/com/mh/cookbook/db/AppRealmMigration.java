/*
 * Upgrades the Realm schema one step at a time. Each block handles one old version and bumps
 * oldVersion, so every later block also runs.
 */
package com.mh.cookbook.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class AppRealmMigration implements RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if (oldVersion == 0) {
            // Version 0 data is wiped, and the bump lets the version 1 step run right after.
            realm.deleteAll();
            oldVersion++;
        }
        //接着上面的版本后面加
        if (oldVersion == 1) {
            RealmObjectSchema recipeSchema = schema.get("DBCookbook");
            // videoUrl is added only when the DBCookbook class exists in the schema.
            if (recipeSchema != null) {
                recipeSchema.addField("videoUrl", String.class);
            }
        }
    }
}
