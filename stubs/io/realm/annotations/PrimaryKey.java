// Stand-in for Realm Java's @PrimaryKey (Realm's 10.x AARs need a native library a JVM can't load).
// Marks the field that Realm.createObject(cls, key) sets and keeps unique.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
