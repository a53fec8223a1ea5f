package com.galvolin.utils;

/**
 * Marker for classes whose names must survive obfuscation, since they are reached by name.
 */
public interface NotProguard {
}
