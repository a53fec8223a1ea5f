/*
 * Builds one form for a server call in its constructor and sends it with connect, passing itself
 * to the shared client as callback. The form holds the app, channel, platform and device ids, the
 * active user's id and token when someone is logged in, then any extra pairs. The answer's code
 * picks onSuccess or onError, and subclasses add params after super and override these.
 */
package com.galvolin.network;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.User;
import com.galvolin.utils.Debug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One call to the platform's server. It sends the app's ids, the logged-in user's id and token,
 * and its own parameters; code 0 goes to onSuccess, any other code to onError.
 */
public class BaseRequest implements NetworkClient.Callback {
    /**
     * Filled in the constructor and read at connect; a later put with the same key replaces the
     * earlier value.
     */
    protected final Map<String, String> params = new HashMap<String, String>();
    private final String path;

    public BaseRequest(String path, Map<String, String> extra) {
        this.path = path;
        GalvolinController controller = GalvolinController.getInstance();
        params.put("app_id", controller.getAppId());
        params.put("channel_id", controller.getChannelId());
        params.put("platform_id", controller.getPlatformId());
        params.put("udid", controller.getSystemInfo().udid);
        // Read once here, so a login after construction adds no user_id or token to this request.
        User user = controller.getUserSession().getActiveUser();
        if (user != null) {
            params.put("user_id", user.getUserId());
            params.put("token", user.getToken());
        }
        // Put last, so an extra key such as user_id overrides the value set above.
        if (extra != null) {
            params.putAll(extra);
        }
    }

    public void connect() {
        // The client answers on a thread of its own, so onSuccess and onError run off the caller's
        // thread.
        GalvolinController.getInstance().getClient().post(path, params, this);
    }

    @Override
    public void onResponse(int code, String message, JSONObject json) {
        // NETWORK_FAILED (-1) also lands in onError unless a subclass handles it first, as
        // AntiAddictionRequest does.
        if (code == 0) {
            onSuccess(json);
        } else {
            onError(code, message);
        }
    }

    protected void onSuccess(JSONObject json) {
    }

    protected void onError(int code, String message) {
        // By default only logs the path, code and message.
        Debug.w("Request", path + " : " + code + " " + message);
    }
}
