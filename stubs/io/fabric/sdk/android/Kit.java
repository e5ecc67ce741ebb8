// Stand-in for Fabric / Crashlytics / Answers, which no Maven repository serves (and the Fabric
// service itself is retired). Each event is written to Logcat instead.
// Kit: the base of what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
