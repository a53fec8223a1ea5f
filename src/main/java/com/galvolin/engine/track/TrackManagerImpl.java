/*
 * Builds trackers by reflection from the run config's tracker list and forwards every tracked
 * event to each of them, in the order they were added.
 */
package com.galvolin.engine.track;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.manager.TrackManager;
import com.galvolin.utils.Debug;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager {

	private List<Tracker> trackerList = new ArrayList<Tracker>();

	@Override
	public void init(GalvolinRunConfig config) {
		for (TrackerConfig trackerConfig : config.getTrackerList()) {
			initThirdPlatform(trackerConfig);
		}
	}

	public void initThirdPlatform(TrackerConfig trackerConfig) {
		try {
			// The name gets a "Tracker" suffix. For example, "Foo" resolves to
			// com.galvolin.engine.track.FooTracker.
			Class<?> clazz = Class.forName("com.galvolin.engine.track." + trackerConfig.getName() + "Tracker");
			Constructor<?> cons = clazz.getDeclaredConstructor(Map.class);
			trackerList.add((Tracker) cons.newInstance(trackerConfig.getAttributes()));
		} catch (Exception e) {
			Debug.e(e);
			throw new RuntimeException("Cannot init this Tracker : " + trackerConfig.getName());
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		for (Tracker tracker : trackerList) {
			// An exception from one tracker stops the event from reaching the trackers after it.
			tracker.trackEvent(event);
		}
	}

}
