package com.galvolin.engine.thirdplatform;

import java.util.Map;

/** A platform a test config names; it takes its name from the "label" attribute. */
public class TestPlatform implements ThirdPlatform {
    private final String name;

    public TestPlatform(Map<String, String> attributes) {
        name = attributes.get("label");
    }

    public String getName() {
        return name;
    }
}
