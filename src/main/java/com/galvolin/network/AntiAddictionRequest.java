package com.galvolin.network;

import org.json.JSONObject;

/**
 * Asks whether the logged-in user passed the identity check. A server's error code goes to
 * onError (-212: identity not submitted), a server out of reach to onFailure.
 */
public abstract class AntiAddictionRequest extends BaseRequest {

    protected AntiAddictionRequest() {
        super("/identity/check", null);
    }

    @Override
    public void onResponse(int code, String message, JSONObject json) {
        if (code == NetworkClient.NETWORK_FAILED) {
            onFailure(code, message);
        } else {
            super.onResponse(code, message, json);
        }
    }

    @Override
    protected void onSuccess(JSONObject json) {
        onSuccess();
    }

    protected abstract void onSuccess();

    @Override
    protected abstract void onError(int code, String message);

    protected abstract void onFailure(int code, String message);
}
