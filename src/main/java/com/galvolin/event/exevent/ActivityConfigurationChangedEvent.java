/*
 * Wraps one Android Configuration, fixed when the event is built, for this event's handlers.
 */
package com.galvolin.event.exevent;

import android.content.res.Configuration;

public class ActivityConfigurationChangedEvent {
    private final Configuration configuration;

    public ActivityConfigurationChangedEvent(Configuration configuration) {
        this.configuration = configuration;
    }
}
