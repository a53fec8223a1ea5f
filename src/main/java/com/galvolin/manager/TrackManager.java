package com.galvolin.manager;

import com.galvolin.engine.manager.ManagerModule;

/**
 * Sends track events to the trackers that the config names.
 */
public interface TrackManager extends ManagerModule {
    void trackEvent(TrackEvent event);

    class TrackEvent {
        private final String name;

        public TrackEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
