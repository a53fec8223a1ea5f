/*
 * Logout request whose callbacks report back to UserSessionManager. Success dispatches the normal
 * logout event for the given user, and failure dispatches the forced-logout event with no user.
 */
package com.galvolin.engine.controller;

import com.galvolin.entity.User;
import com.galvolin.network.LogoutRequest;

class LogoutRequestHandler  extends LogoutRequest {

    final UserSessionManager manager;
    /**
     * Kept because requestLogout clears activeUser before connecting, so the success event needs
     * its own reference.
     */
    private final User user;

    LogoutRequestHandler(UserSessionManager manager, String userId, String token, User user) {
        super(userId, token);
        this.manager = manager;
        this.user = user;
    }

    @Override
    protected void onLogoutFailed(int code, String message) {
        this.manager.notifyForcedLogout();
    }

    @Override
    protected void onLogoutSuccess() {
        this.manager.notifyLogout(user);
    }

}
