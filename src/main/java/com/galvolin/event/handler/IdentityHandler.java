/*
 * Routes an identity result to a subclass callback by its code. A code other than 0 or 2 reaches
 * neither callback. It never unregisters itself, so it hears each identity event while registered.
 */
package com.galvolin.event.handler;

import com.galvolin.event.Handle;
import com.galvolin.event.IdentityEvent;

/**
 * Receives the anti-addiction identity result: 0 verified, 2 not verified.
 */
public abstract class IdentityHandler implements EventHandler {

    @Handle(IdentityEvent.class)
    private void onIdentityEvent(IdentityEvent event) {
        switch (event.getCode()) {
            case 0:
                onIdentityVerified();
                break;
            case 2:
                onIdentityUnverified();
                break;
        }
    }

    protected abstract void onIdentityVerified();

    protected abstract void onIdentityUnverified();
}
