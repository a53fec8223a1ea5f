package com.galvolin.engine.manager.impl;

import com.galvolin.engine.manager.EventManager;
import com.galvolin.event.Handle;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.utils.Debug;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers each event to every registered handler's methods marked {@code @Handle(X)} where the
 * event is an X, private ones and those of superclasses included. Events arrive from the main
 * thread and from network threads, and handlers may unregister while an event is delivered.
 */
public class EventManagerImpl implements EventManager {

    private final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    @Override
    public void registerEventHandler(EventHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public void dispatchEvent(Object event) {
        for (EventHandler handler : handlers) {
            for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Handle handle = method.getAnnotation(Handle.class);
                    if (handle != null && handle.value().isInstance(event)) {
                        invoke(handler, method, event);
                    }
                }
            }
        }
    }

    private void invoke(EventHandler handler, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(handler, event);
        } catch (ReflectiveOperationException e) {
            Debug.w("EventManager", "Handler failed : " + method);
            Debug.w(e);
        }
    }
}
