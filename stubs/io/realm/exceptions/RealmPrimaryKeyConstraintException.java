// Stand-in for Realm Java's RealmPrimaryKeyConstraintException (Realm's 10.x AARs need a native
// library a JVM can't load). Thrown by Realm.createObject when the key is already stored.
package io.realm.exceptions;

public class RealmPrimaryKeyConstraintException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public RealmPrimaryKeyConstraintException(String message) {
        super(message);
    }
}
