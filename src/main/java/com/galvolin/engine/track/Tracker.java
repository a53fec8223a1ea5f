package com.galvolin.engine.track;

import com.galvolin.manager.TrackManager;

/**
 * A tracker that the config names. Implementations live in this package, are named with a
 * "Tracker" suffix and take the config's attributes in a constructor with one Map parameter.
 */
public interface Tracker {
    void trackEvent(TrackManager.TrackEvent event);
}
