/* Stand-in for Realm's RealmObjectSchema (io.realm): the stored field set of one class. */
package io.realm;

import java.lang.reflect.Array;
import java.util.Map;

public class RealmObjectSchema {
    private final Realm realm;
    private final String className;

    RealmObjectSchema(Realm realm, String className) {
        this.realm = realm;
        this.className = className;
    }

    /** Adds a field (default value in existing rows); throws if the class already has it. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        if (!realm.schema.get(className).add(fieldName)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' already exists in " + className);
        }
        Object initial = fieldType.isPrimitive() ? Array.get(Array.newInstance(fieldType, 1), 0) : null;
        for (Map<String, Object> row : realm.table(className)) {
            row.put(fieldName, initial);
        }
        return this;
    }
}
