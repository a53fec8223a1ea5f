package com.galvolin.network;

import java.util.Collections;

import org.json.JSONObject;

/**
 * Asks for at most count notices; the answer's "data" is their array.
 */
public abstract class NotifyRequest extends BaseRequest {

    protected NotifyRequest(int count) {
        super("/notice/list", Collections.singletonMap("count", String.valueOf(count)));
    }

    @Override
    protected abstract void onSuccess(JSONObject json);

    @Override
    protected abstract void onError(int code, String message);
}
