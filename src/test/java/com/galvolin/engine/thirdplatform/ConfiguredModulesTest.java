/*
 * Checks that names in the run config choose which classes get built. A ThirdPlatformConfig named
 * TestPlatform gives a platform known by its label, and each TrackerConfig named Recording gives
 * its own tracker. An event is passed to those trackers in the order they were listed.
 * RecordingTracker.tracked is static and shared by every test, so it is emptied after each one.
 */
package com.galvolin.engine.thirdplatform;

import static org.junit.Assert.*;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.track.RecordingTracker;
import com.galvolin.engine.track.TrackerConfig;
import com.galvolin.manager.TrackManager;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfiguredModulesTest {

    @After
    public void clearTracked() {
        RecordingTracker.tracked.clear();
    }

    @Test
    public void configNamesLoadPlatformsAndTrackersInOrder() {
        GalvolinRunConfig config = GalvolinRunConfig.initFromXML(RuntimeEnvironment.getApplication());
        config.getThirdPlatformList().add(new ThirdPlatformConfig("TestPlatform", Map.of("label", "tp")));
        config.getTrackerList().add(new TrackerConfig("Recording", Map.of("id", "a")));
        config.getTrackerList().add(new TrackerConfig("Recording", Map.of("id", "b")));
        // An unknown tracker name is added before init, yet init must still succeed and both
        // Recording trackers must still receive the event.
        config.getTrackerList().add(new TrackerConfig("Unknown", Map.of()));
        GalvolinController.init(config);
        GalvolinController c = GalvolinController.getInstance();
        ThirdPlatformManagerImpl platforms = c.getThirdPlatformManager();
        assertEquals(List.of("tp"), platforms.getPlatformNames());
        assertTrue(platforms.hasPlatform("tp"));
        c.getTrackManager().trackEvent(new TrackManager.TrackEvent("open"));
        assertEquals(List.of("a:open", "b:open"), RecordingTracker.tracked);
        // Unlike the unknown tracker, adding a platform whose name matches no class must throw a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> platforms.addPlatform(new ThirdPlatformConfig("Unknown", Map.of())));
    }
}
