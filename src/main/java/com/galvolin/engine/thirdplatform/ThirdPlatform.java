package com.galvolin.engine.thirdplatform;

/**
 * A platform that the config names. Implementations live in this package and take the config's
 * attributes in a constructor with one Map parameter.
 */
public interface ThirdPlatform {
    String getName();
}
