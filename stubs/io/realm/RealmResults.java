// Stand-in for Realm Java's RealmResults: a plain list of the stored objects a query matched.
// Realm is served only as 10.x AARs whose native library can't load on a JVM.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    RealmResults() {
    }
}
