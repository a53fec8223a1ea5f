/*
 * Posts a username and password to the login path and passes the user id, name and token from the
 * answer's data to the subclass; any nonzero code goes to onError.
 */
package com.galvolin.network;

import org.json.JSONObject;

/**
 * Logs in with the platform's own account; a name's first login creates the account.
 */
public abstract class LoginRequest extends BaseRequest {

    protected LoginRequest(String username, String password) {
        super("/user/login", null);
        params.put("username", username);
        params.put("password", password);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        // optString gives empty strings, not null, for missing keys.
        onLoginSuccess(data.optString("user_id"), data.optString("username"), data.optString("token"));
    }

    protected abstract void onLoginSuccess(String userId, String username, String loginToken);

    @Override
    protected abstract void onError(int code, String message);
}
