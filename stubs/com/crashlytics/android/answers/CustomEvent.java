// Stand-in for Fabric / Crashlytics / Answers, which no Maven repository serves (and the Fabric
// service itself is retired). Each event is written to Logcat instead.
// CustomEvent: an event with a name.
package com.crashlytics.android.answers;

public class CustomEvent {
    private final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
