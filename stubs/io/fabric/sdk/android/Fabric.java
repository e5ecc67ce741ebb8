// Stand-in for Fabric / Crashlytics / Answers, which no Maven repository serves (and the Fabric
// service itself is retired). Each event is written to Logcat instead.
// Fabric: with(context, kits) only logs the kits it was given.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getSimpleName());
        }
        return INSTANCE;
    }
}
