/*
 * Turns a login event into one of four subclass callbacks by its code, after unregistering itself
 * so that one handler answers a single login.
 */
package com.galvolin.event.handler;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.User;
import com.galvolin.event.Handle;
import com.galvolin.event.UserLoginEvent;

/**
 * Answers one login request: the first login event ends it and unregisters the handler.
 */
public abstract class UserLoginHandler implements EventHandler {

    @Handle(UserLoginEvent.class)
    private void onUserLoginEvent(UserLoginEvent event) {
        // Removed before any callback, even for a code outside 0 to 3, which then calls nothing.
        GalvolinController.getInstance().getEventManager().unregisterEventHandler(this);
        switch (event.getCode()) {
            case 0:
                onLoginSuccess(event.getUser());
                break;
            case 1:
                onUserCancel();
                break;
            case 2:
                onLoginFailed();
                break;
            case 3:
                // Code 3 is the case whose event carries the third platform's message.
                onTPLoginFailed(event.getMessage());
                break;
        }
    }

    protected abstract void onLoginSuccess(User user);

    protected abstract void onUserCancel();

    protected abstract void onLoginFailed();

    protected abstract void onTPLoginFailed(String message);
}
