/*
 * Sends a third platform's token, with any extra parameters, to /user/tplogin and reports back
 * through two abstract callbacks. A success passes five string fields from the reply's "data"
 * object to onLoginSuccess. Any error passes only its message to onLoginFailed and drops the code.
 */
package com.galvolin.network;

import java.util.Map;

import org.json.JSONObject;

/**
 * Exchanges a third platform's login token for a platform user.
 */
public abstract class TPLoginRequest extends BaseRequest {

    protected TPLoginRequest(String platform, String token, Map<String, String> extra) {
        // The base class is built first, so its params map exists before the platform name and
        // token are added to it.
        super("/user/tplogin", extra);
        params.put("platform", platform);
        params.put("tp_token", token);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        onLoginSuccess(data.optString("user_id"), data.optString("username"), data.optString("token"),
                data.optString("tp_name"), data.optString("tp_user_id"));
    }

    @Override
    protected void onError(int code, String message) {
        onLoginFailed(message);
    }

    protected abstract void onLoginSuccess(String userId, String username, String loginToken, String tpName, String tpUserId);

    protected abstract void onLoginFailed(String errorMessage);
}
