/* Stand-in for Realm's DynamicRealm (io.realm): the stored data as seen by a migration. */
package io.realm;

import java.util.List;
import java.util.Map;

public class DynamicRealm {
    private final Realm realm;

    DynamicRealm(Realm realm) {
        this.realm = realm;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(realm);
    }

    /** Deletes every stored object; the schema is kept. */
    public void deleteAll() {
        for (List<Map<String, Object>> table : realm.rows.values()) {
            table.clear();
        }
    }
}
