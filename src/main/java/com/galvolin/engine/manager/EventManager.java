/*
 * Contract for the publish-subscribe hub used by the SDK's managers: handlers register and
 * unregister, and dispatched events of any type reach them.
 */
package com.galvolin.engine.manager;

import com.galvolin.event.handler.EventHandler;

public interface EventManager {
    void registerEventHandler(EventHandler handler);

    void unregisterEventHandler(EventHandler handler);

    void dispatchEvent(Object event);
}
