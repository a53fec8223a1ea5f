/*
 * Holds one thirdPlatform element from the config: its name and its other attributes.
 */
package com.galvolin.engine.thirdplatform;

import java.util.Map;

public class ThirdPlatformConfig {
    private final String name;
    private final Map<String, String> attributes;

    public ThirdPlatformConfig(String name, Map<String, String> attributes) {
        this.name = name;
        // The map is kept as passed, without a copy.
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}
