/*
 * Turns dispatched account events into three subclass callbacks: a login or logout counts only
 * with code 0, while every account change is passed on. It never unregisters itself, so it keeps
 * hearing these events while registered.
 */
package com.galvolin.event.handler;

import com.galvolin.event.AccountChangeEvent;
import com.galvolin.event.Handle;
import com.galvolin.event.UserLoginEvent;
import com.galvolin.event.UserLogoutEvent;

/**
 * Follows the account: each successful login, each logout and each account change.
 */
public abstract class AccountEventHandler implements EventHandler {

    @Handle(UserLoginEvent.class)
    private void onUserLoginEvent(UserLoginEvent event) {
        // Cancelled, failed and third-platform-failed logins (codes 1 to 3) are ignored here.
        if (event.getCode() == 0) {
            onAccountLogin();
        }
    }

    @Handle(UserLogoutEvent.class)
    private void onUserLogoutEvent(UserLogoutEvent event) {
        if (event.getCode() == 0) {
            onAccountLogout();
        }
    }

    @Handle(AccountChangeEvent.class)
    private void onAccountChangeEvent(AccountChangeEvent event) {
        onAccountChange();
    }

    protected abstract void onAccountLogin();

    protected abstract void onAccountLogout();

    protected abstract void onAccountChange();
}
