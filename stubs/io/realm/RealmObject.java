// Stand-in for Realm Java's io.realm.RealmObject (base class of the app's models).
// Realm is served only as 10.x AARs whose native library can't load on a JVM, so stubs/io/realm is a
// small object store of its own; models are plain Serializable objects kept in memory and saved to a file.
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
