/*
 * Posts a given user's id and token and reports the answer as logout success or failure.
 */
package com.galvolin.network;

import org.json.JSONObject;

/**
 * Ends the given user's session on the server.
 */
public abstract class LogoutRequest extends BaseRequest {

    protected LogoutRequest(String userId, String token) {
        super("/user/logout", null);
        // These replace the active user's id and token that BaseRequest put, so the named user is
        // the one logged out.
        params.put("user_id", userId);
        params.put("token", token);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        onLogoutSuccess();
    }

    @Override
    protected void onError(int code, String message) {
        onLogoutFailed(code, message);
    }

    protected abstract void onLogoutSuccess();

    protected abstract void onLogoutFailed(int code, String message);
}
