package com.galvolin.engine.track;

import com.galvolin.manager.TrackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The tracker a test config names "Recording": records "id:event" for its "id" attribute. */
public class RecordingTracker implements Tracker {
    public static final List<String> tracked = new ArrayList<>();
    private final String id;

    public RecordingTracker(Map<String, String> attributes) {
        id = attributes.get("id");
    }

    public void trackEvent(TrackManager.TrackEvent event) {
        tracked.add(id + ":" + event.getName());
    }
}
