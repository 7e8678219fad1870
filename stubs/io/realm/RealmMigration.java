/* Stand-in for Realm's RealmMigration (io.realm): upgrades stored data to a newer schema version. */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
