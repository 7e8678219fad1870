/* Stand-in for Realm (io.realm): an object store held in memory per instance and saved as
 * serialized maps to files/default.realm at each commit. Rows are keyed by @PrimaryKey, nested
 * RealmObjects are stored as references, and the schema version drives migrations. */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Realm implements Closeable {
    private static final Object FILE_LOCK = new Object();
    private static File directory;
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    long version;
    Map<String, Set<String>> schema = new HashMap<>();
    Map<String, List<Map<String, Object>>> rows = new HashMap<>();
    private boolean inTransaction;
    private boolean closed;

    public static void init(Context context) {
        directory = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) first");
        }
        RealmConfiguration config = defaultConfiguration != null
                ? defaultConfiguration : new RealmConfiguration.Builder().build();
        // Each call builds a new instance that reads the file again, so an instance opened earlier
        // does not see commits made through another one until it is reopened; Realm instead caches
        // one reference-counted instance per thread, and its instances share the stored data.
        return new Realm(new File(directory, "default.realm"), config);
    }

    @SuppressWarnings("unchecked")
    private Realm(File file, RealmConfiguration config) {
        this.file = file;
        version = config.schemaVersion;
        synchronized (FILE_LOCK) {
            if (!file.exists()) {
                return;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                version = in.readLong();
                schema = (Map<String, Set<String>>) in.readObject();
                rows = (Map<String, List<Map<String, Object>>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new RealmException("Cannot read " + file, e);
            }
            if (version > config.schemaVersion) {
                throw new RealmException("The file has schema version " + version
                        + ", newer than the configured " + config.schemaVersion);
            }
            if (version < config.schemaVersion) {
                if (config.migration == null) {
                    throw new RealmException("Migration from schema version " + version + " to "
                            + config.schemaVersion + " is required but none is configured");
                }
                config.migration.migrate(new DynamicRealm(this), version, config.schemaVersion);
                version = config.schemaVersion;
                save();
            }
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        checkOpen();
        // The schema is checked per class only when that class is queried or written, and only by
        // field names, with a RealmException; Realm validates the whole schema, field types
        // included, when the instance opens and throws RealmMigrationNeededException.
        checkSchema(type, false);
        return new RealmQuery<>(this, type);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkTransaction();
        synchronized (FILE_LOCK) {
            save();
        }
        inTransaction = false;
    }

    /** Inserts the object, or replaces the row with the same primary key; nested objects too. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkTransaction();
        @SuppressWarnings("unchecked")
        Class<E> type = (Class<E>) object.getClass();
        return type.cast(materialize(type, upsert(object)));
    }

    /** Returns detached copies (nested objects included) that stay usable after close(). */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        // Objects that are not managed are copied as well; Realm throws IllegalArgumentException
        // for objects that no Realm manages.
        checkOpen();
        List<E> copies = new ArrayList<>();
        try {
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E copy = (E) detach(object);
                copies.add(copy);
            }
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot copy objects", e);
        }
        return copies;
    }

    /** Closes this instance; changes of a transaction not committed are dropped. */
    @Override
    public void close() {
        closed = true;
        inTransaction = false;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Realm data can only be changed inside a transaction");
        }
    }

    private void save() {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeLong(version);
            out.writeObject(schema);
            out.writeObject(rows);
        } catch (IOException e) {
            throw new RealmException("Cannot write " + file, e);
        }
    }

    /** Throws when the class is in the stored schema with other fields; adds it when asked. */
    private void checkSchema(Class<?> type, boolean addMissing) {
        Set<String> names = new HashSet<>();
        for (Field f : fields(type)) {
            names.add(f.getName());
            if (RealmObject.class.isAssignableFrom(f.getType()) && f.getType() != type) {
                checkSchema(f.getType(), addMissing);
            }
        }
        Set<String> stored = schema.get(type.getSimpleName());
        if (stored == null && addMissing) {
            schema.put(type.getSimpleName(), names);
        } else if (stored != null && !stored.equals(names)) {
            throw new RealmException("Migration is required: " + type.getSimpleName()
                    + " is stored with fields " + stored + " but declares " + names);
        }
    }

    List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = rows.get(name);
        return table != null ? table : Collections.<Map<String, Object>>emptyList();
    }

    private static Map<String, Object> find(List<Map<String, Object>> table, String field, Object key) {
        for (Map<String, Object> row : table) {
            if (Objects.equals(row.get(field), key)) {
                return row;
            }
        }
        return null;
    }

    private Map<String, Object> upsert(RealmObject object) {
        Class<?> type = object.getClass();
        checkSchema(type, true);
        Field key = primaryKey(type);
        Map<String, Object> values = new HashMap<>();
        try {
            for (Field f : fields(type)) {
                Object value = f.get(object);
                if (value instanceof RealmObject) {
                    Map<String, Object> nested = upsert((RealmObject) value);
                    Class<?> nestedType = value.getClass();
                    value = new Ref(nestedType.getSimpleName(), nested.get(primaryKey(nestedType).getName()));
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                values.put(f.getName(), value);
            }
        } catch (IllegalAccessException e) {
            throw new RealmException("Cannot read " + type.getSimpleName(), e);
        }
        List<Map<String, Object>> table = rows.get(type.getSimpleName());
        if (table == null) {
            table = new ArrayList<>();
            rows.put(type.getSimpleName(), table);
        }
        Map<String, Object> row = find(table, key.getName(), values.get(key.getName()));
        if (row == null) {
            row = new HashMap<>();
            table.add(row);
        }
        row.putAll(values);
        return row;
    }

    /** Builds an object of the given class from a row, bound to that row. */
    RealmObject materialize(Class<?> type, Map<String, Object> row) {
        // The result is a plain snapshot: setting its fields does not write to the store, later
        // writes do not show in it, and it stays readable after close(); Realm returns live
        // managed objects instead.
        try {
            RealmObject object = (RealmObject) newInstance(type);
            for (Field f : fields(type)) {
                Object value = row.get(f.getName());
                if (value instanceof Ref) {
                    Ref ref = (Ref) value;
                    Map<String, Object> target = find(table(ref.table), primaryKey(f.getType()).getName(), ref.key);
                    value = target == null ? null : materialize(f.getType(), target);
                } else if (value instanceof Date) {
                    value = new Date(((Date) value).getTime());
                }
                if (value != null || !f.getType().isPrimitive()) {
                    f.set(object, value);
                }
            }
            object.realm = this;
            object.row = row;
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Cannot build " + type.getSimpleName(), e);
        }
    }

    void delete(RealmObject object) {
        checkTransaction();
        List<Map<String, Object>> table = table(object.getClass().getSimpleName());
        for (int i = 0; i < table.size(); i++) {
            if (table.get(i) == object.row) {
                table.remove(i);
                break;
            }
        }
        // The deleted object keeps its field values and can still be read; in Realm a deleted
        // object is invalid, and reading it throws IllegalStateException.
        object.realm = null;
        object.row = null;
    }

    private static Object detach(Object object) throws ReflectiveOperationException {
        Object copy = newInstance(object.getClass());
        for (Field f : fields(object.getClass())) {
            Object value = f.get(object);
            if (value instanceof RealmObject) {
                value = detach(value);
            } else if (value instanceof Date) {
                value = new Date(((Date) value).getTime());
            }
            f.set(copy, value);
        }
        return copy;
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Persisted fields: declared, non-static, non-transient fields up to RealmObject. */
    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        throw new IllegalArgumentException(type.getSimpleName() + " has no @PrimaryKey field");
    }

    /** A stored link to another object: its class simple name and primary key. */
    private static final class Ref implements Serializable {
        private static final long serialVersionUID = 1L;
        final String table;
        final Object key;

        Ref(String table, Object key) {
            this.table = table;
            this.key = key;
        }
    }
}
