/*
 * Holds one Android Intent, fixed when the event is built.
 */
package com.galvolin.event.exevent;

import android.content.Intent;

public class ActivityNewIntentEvent {
    private final Intent intent;

    public ActivityNewIntentEvent(Intent intent) {
        this.intent = intent;
    }
}
