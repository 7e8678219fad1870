/* Stand-in for Realm's RealmSchema (io.realm): the stored classes, by simple class name. */
package io.realm;

public class RealmSchema {
    private final Realm realm;

    RealmSchema(Realm realm) {
        this.realm = realm;
    }

    /** Returns the stored class of that name, or null if the store has none. */
    public RealmObjectSchema get(String className) {
        return realm.schema.containsKey(className) ? new RealmObjectSchema(realm, className) : null;
    }
}
