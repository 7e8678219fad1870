/* Stand-in for Realm's RealmObject (io.realm): base class of stored models; objects returned by a
 * Realm are bound to their stored row and can be deleted. */
package io.realm;

import java.util.Map;

public abstract class RealmObject {
    transient Realm realm;
    transient Map<String, Object> row;

    /** Removes this managed object from its Realm; must be called inside a transaction. */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not managed by a Realm");
        }
        realm.delete(this);
    }
}
