package com.galvolin.network;

import org.json.JSONObject;

/**
 * Submits the logged-in user's real name and ID number for the anti-addiction check.
 */
public abstract class IdentityRequest extends BaseRequest {

    protected IdentityRequest(String name, String idNumber) {
        super("/identity/submit", null);
        params.put("name", name);
        params.put("id_number", idNumber);
    }

    @Override
    protected abstract void onSuccess(JSONObject json);

    @Override
    protected abstract void onError(int code, String message);
}
