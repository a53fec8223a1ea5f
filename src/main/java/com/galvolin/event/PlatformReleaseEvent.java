/*
 * Carries no data; handlers match this event by its class alone.
 */
package com.galvolin.event;

public class PlatformReleaseEvent {
}
