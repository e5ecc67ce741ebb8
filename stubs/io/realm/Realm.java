// Stand-in for Realm Java's io.realm.Realm. Realm is served only as 10.x AARs whose native library
// can't load on a JVM, so this is a small object store of its own: one store per file
// (files dir of the context given to init + configuration name), objects kept in memory per class in
// insertion order and shared by every query; commitTransaction serializes the whole store to its file
// and the first getInstance of that file reads it back.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static File filesDir;
    private static final Map<String, Realm> STORES = new HashMap<String, Realm>();

    private final File file;
    private LinkedHashMap<Class<?>, List<Object>> store = new LinkedHashMap<Class<?>, List<Object>>();
    // Transactions only count; every commit saves the whole store.
    private int openTransactions;

    private Realm(File file) {
        this.file = file;
    }

    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (filesDir == null) {
            throw new IllegalStateException("Call Realm.init(Context) before Realm.getInstance");
        }
        File file = new File(filesDir, configuration.getRealmFileName());
        Realm realm = STORES.get(file.getAbsolutePath());
        if (realm == null) {
            realm = new Realm(file);
            if (file.exists()) {
                realm.load();
            }
            STORES.put(file.getAbsolutePath(), realm);
        }
        return realm;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    public synchronized void beginTransaction() {
        openTransactions++;
    }

    public synchronized void commitTransaction() {
        if (openTransactions > 0) {
            openTransactions--;
        }
        save();
    }

    public synchronized <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKey) {
        Field keyField = primaryKeyField(clazz);
        for (Object stored : objects(clazz)) {
            if (RealmQuery.same(RealmQuery.read(keyField, stored), primaryKey)) {
                throw new RealmPrimaryKeyConstraintException(
                        "Primary key value already exists: " + primaryKey + " (" + clazz.getSimpleName() + ")");
            }
        }
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            E object = constructor.newInstance();
            keyField.set(object, primaryKey);
            objects(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create " + clazz.getName(), e);
        }
    }

    /** The stored objects of one class, in insertion order (a copy, taken under the store's lock). */
    synchronized List<Object> snapshot(Class<?> clazz) {
        return new ArrayList<Object>(objects(clazz));
    }

    private List<Object> objects(Class<?> clazz) {
        List<Object> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<Object>();
            store.put(clazz, list);
        }
        return list;
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new IllegalArgumentException(clazz.getName() + " has no @PrimaryKey field");
    }

    private void save() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(store);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Can't save " + file, e);
        }
    }

    @SuppressWarnings("unchecked")
    private void load() {
        try {
            ObjectInputStream in = new StoreInputStream(new FileInputStream(file));
            try {
                store = (LinkedHashMap<Class<?>, List<Object>>) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Can't read " + file, e);
        }
    }

    /** Resolves the stored classes through this class's loader (the app's, also under Robolectric). */
    private static class StoreInputStream extends ObjectInputStream {
        StoreInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, Realm.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
