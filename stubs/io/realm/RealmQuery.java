/* Stand-in for Realm's RealmQuery (io.realm): equality filters and one sort over a class's rows. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private final List<String[]> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Only the field name is checked, so a field that is not a String simply matches nothing;
        // Realm throws IllegalArgumentException on the type mismatch.
        checkField(fieldName);
        conditions.add(new String[]{fieldName, value});
        return this;
    }

    /** Sorts by a Date, String, number or boolean field; nulls come first in ASCENDING order. */
    public RealmQuery<E> sort(String fieldName, Sort order) {
        checkField(fieldName);
        sortField = fieldName;
        sortOrder = order;
        return this;
    }

    public RealmResults<E> findAll() {
        // The list is filled once and stays fixed; Realm's RealmResults are live and follow later
        // writes.
        List<E> objects = new ArrayList<>();
        for (Map<String, Object> row : matchingRows()) {
            objects.add(type.cast(realm.materialize(type, row)));
        }
        return new RealmResults<>(objects);
    }

    public E findFirst() {
        List<Map<String, Object>> rows = matchingRows();
        return rows.isEmpty() ? null : type.cast(realm.materialize(type, rows.get(0)));
    }

    private List<Map<String, Object>> matchingRows() {
        realm.checkOpen();
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> row : realm.table(type.getSimpleName())) {
            boolean match = true;
            for (String[] condition : conditions) {
                match &= Objects.equals(row.get(condition[0]), condition[1]);
            }
            if (match) {
                matches.add(row);
            }
        }
        if (sortField != null) {
            Collections.sort(matches, (a, b) -> compare(a.get(sortField), b.get(sortField)));
        }
        return matches;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(Object a, Object b) {
        int result = a == null ? (b == null ? 0 : -1) : b == null ? 1 : ((Comparable) a).compareTo(b);
        return sortOrder == Sort.DESCENDING ? -result : result;
    }

    private void checkField(String fieldName) {
        for (Field f : Realm.fields(type)) {
            if (f.getName().equals(fieldName)) {
                return;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' not found in " + type.getSimpleName());
    }
}
