/* Stand-in for Realm Java's Realm: an in-memory object store, one per configuration path, shared by
 * every instance opened on that path for the life of the process. Model objects are kept by their
 * @PrimaryKey field (read by reflection), in insertion order; queries return the stored objects
 * themselves, so changing one inside a write transaction changes the store. Writes need a write
 * transaction (one writer at a time across threads); cancelTransaction, an exception out of
 * executeTransaction, or closing the instance that began it puts back what the transaction changed. */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static boolean initialized;
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    final Store store;
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        initialized = true;
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (!initialized) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(defaultConfiguration);
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Store store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new Store();
            STORES.put(configuration.getPath(), store);
        }
        // Each call returns a new instance, while Realm hands back the thread's cached instance
        // and counts references. Two calls here therefore give distinct objects, and closing one
        // makes only that object unusable.
        return new Realm(configuration, store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        configuration.checkInSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of an unmanaged object, or copies its fields onto the stored object with the same key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkOpen();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        configuration.checkInSchema(object.getClass());
        return store.put(object);
    }

    public void deleteAll() {
        checkOpen();
        store.deleteAll();
    }

    public void beginTransaction() {
        checkOpen();
        store.begin(this);
    }

    public void commitTransaction() {
        checkOpen();
        store.end(false);
    }

    public void cancelTransaction() {
        checkOpen();
        store.end(true);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (store.writeLock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            store.release(this);
            closed = true;
        }
    }

    /**
     * Only the closed flag is checked, so any thread may use any instance here, while Realm throws
     * IllegalStateException when an instance is used from a thread other than the one that opened
     * it.
     */
    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    /** The model's persisted fields: the non-static, non-transient ones below RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in class " + clazz.getSimpleName());
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The objects of one Realm name: a table per model class, key -> stored object. */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
        private Realm writer;
        private Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables;
        private Map<RealmObject, Object[]> savedValues;

        synchronized <E extends RealmObject> List<E> all(Class<E> clazz) {
            List<E> list = new ArrayList<>();
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table != null) {
                for (RealmObject object : table.values()) {
                    list.add(clazz.cast(object));
                }
            }
            return list;
        }

        synchronized boolean contains(RealmObject object) {
            LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (RealmObject stored : table.values()) {
                    if (stored == object) {
                        return true;
                    }
                }
            }
            return false;
        }

        @SuppressWarnings("unchecked")
        synchronized <E extends RealmObject> E put(E object) {
            checkWriting();
            if (object.store == this && contains(object)) {
                return object;
            }
            Class<?> clazz = object.getClass();
            Field key = null;
            for (Field f : fields(clazz)) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    key = f;
                }
            }
            if (key == null) {
                throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
            }
            LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new LinkedHashMap<>();
                tables.put(clazz, table);
            }
            Object id = get(key, object);
            RealmObject stored = table.get(id);
            if (stored == null) {
                // Stored objects are plain model instances rather than generated proxies, so
                // assigning their fields outside a write transaction is not checked, while Realm
                // throws IllegalStateException.
                stored = newInstance(clazz);
                stored.store = this;
                table.put(id, stored);
            }
            // Values are copied shallowly: a field holding another RealmObject or a list keeps the
            // caller's objects, while Realm's copyToRealmOrUpdate copies or updates every
            // referenced object too.
            setValues(stored, values(object));
            return (E) stored;
        }

        synchronized void delete(RealmObject object) {
            checkWriting();
            LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                for (Iterator<RealmObject> it = table.values().iterator(); it.hasNext(); ) {
                    if (it.next() == object) {
                        it.remove();
                        return;
                    }
                }
            }
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }

        synchronized void deleteAll() {
            checkWriting();
            tables.clear();
        }

        void begin(Realm realm) {
            if (writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("The Realm is already in a write transaction. Nested transactions are not allowed.");
            }
            writeLock.lock();
            synchronized (this) {
                writer = realm;
                savedTables = new HashMap<>();
                savedValues = new IdentityHashMap<>();
                for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> e : tables.entrySet()) {
                    savedTables.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
                    for (RealmObject object : e.getValue().values()) {
                        savedValues.put(object, values(object));
                    }
                }
            }
        }

        void end(boolean cancel) {
            checkWriting();
            synchronized (this) {
                if (cancel) {
                    tables.clear();
                    tables.putAll(savedTables);
                    for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) {
                        setValues(e.getKey(), e.getValue());
                    }
                }
                writer = null;
                savedTables = null;
                savedValues = null;
            }
            writeLock.unlock();
        }

        void release(Realm realm) {
            if (writeLock.isHeldByCurrentThread() && writer == realm) {
                end(true);
            }
        }

        private void checkWriting() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        private static Object[] values(RealmObject object) {
            List<Field> fields = fields(object.getClass());
            Object[] values = new Object[fields.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = get(fields.get(i), object);
            }
            return values;
        }

        private static void setValues(RealmObject object, Object[] values) {
            List<Field> fields = fields(object.getClass());
            try {
                for (int i = 0; i < values.length; i++) {
                    fields.get(i).set(object, values[i]);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static RealmObject newInstance(Class<?> clazz) {
            try {
                Constructor<?> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                return (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not create an instance of " + clazz, e);
            }
        }
    }
}
