/*
 * Turns a logout event into a success or not-logged-in callback, unregistering itself first so
 * that it answers only one logout.
 */
package com.galvolin.event.handler;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.User;
import com.galvolin.event.Handle;
import com.galvolin.event.UserLogoutEvent;

/**
 * Answers one logout request: the first logout event ends it and unregisters the handler.
 */
public abstract class UserLogoutHandler implements EventHandler {

    @Handle(UserLogoutEvent.class)
    private void onUserLogoutEvent(UserLogoutEvent event) {
        GalvolinController.getInstance().getEventManager().unregisterEventHandler(this);
        switch (event.getCode()) {
            case 0:
                // For code 0 the event's user is the one just logged out; code 1 means nobody was
                // logged in, so no user is passed on.
                onLogoutSuccess(event.getUser());
                break;
            case 1:
                onUserNotLogin();
                break;
        }
    }

    protected abstract void onLogoutSuccess(User logoutUser);

    protected abstract void onUserNotLogin();
}
