package com.galvolin.event.handler;

/**
 * Receives dispatched events in its methods marked with {@link com.galvolin.event.Handle}.
 */
public interface EventHandler {
}
