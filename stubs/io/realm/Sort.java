/* Stand-in for Realm's Sort (io.realm): sort order of a query. */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
