package com.galvolin.engine.track;

import com.galvolin.engine.thirdplatform.ThirdPlatformConfig;

import java.util.Map;

/**
 * A tracker's name and attributes, read from the config like a third platform's.
 */
public class TrackerConfig extends ThirdPlatformConfig {

    public TrackerConfig(String name, Map<String, String> attributes) {
        super(name, attributes);
    }
}
