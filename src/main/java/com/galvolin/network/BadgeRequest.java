package com.galvolin.network;

import org.json.JSONObject;

/**
 * Asks for the logged-in user's badges; the answer's "data" is their array.
 */
public abstract class BadgeRequest extends BaseRequest {

    protected BadgeRequest() {
        super("/badge/list", null);
    }

    @Override
    protected abstract void onSuccess(JSONObject json);

    @Override
    protected abstract void onError(int code, String message);
}
