// Stand-in for Fabric / Crashlytics / Answers, which no Maven repository serves (and the Fabric
// service itself is retired). Each event is written to Logcat instead.
// Answers: one shared instance (also before Fabric.with, so callers keep running); events to Logcat.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "custom: " + event);
    }

    public void logPurchase(PurchaseEvent event) {
        Log.d("Answers", "purchase: " + event);
    }
}
