/*
 * Notify request that asks for a count of entries. Its success callback passes the response's data
 * array, as a JSON string, to the controller's notify-activity request. Errors are only logged.
 */
package com.galvolin.engine.controller;

import com.galvolin.network.NotifyRequest;
import com.galvolin.utils.Debug;

import org.json.JSONException;
import org.json.JSONObject;

class NotifyHandler extends NotifyRequest {

    final GalvolinController controller;

    NotifyHandler(GalvolinController controller, int count) {
        super(count);
        this.controller = controller;
    }

    @Override
    protected void onError(int code, String message) {
        Debug.w(code + " " + message);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        Debug.d("events" + json.toString());

        try {
            // An empty data array triggers nothing. A missing data key throws JSONException, which
            // is caught and logged below.
            if (json.getJSONArray("data").length() > 0) {
                controller.requestNofityActivity(json.getJSONArray("data").toString());
            }

        } catch (JSONException e) {

            Debug.w(e);
        }

    }
}
