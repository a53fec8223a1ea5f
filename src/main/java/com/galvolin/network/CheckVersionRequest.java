package com.galvolin.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galvolin.engine.controller.GalvolinController;

import org.json.JSONObject;

/**
 * Sends the app's version code. An answer whose data holds a download "url" is a newer version.
 */
public abstract class CheckVersionRequest extends BaseRequest {

    protected CheckVersionRequest() {
        super("/version/check", null);
        Context context = GalvolinController.getInstance().getApplicationContext();
        try {
            params.put("version_code", String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onResponse(int code, String message, JSONObject json) {
        if (code != 0) {
            onError(code, message);
        } else if (json.optJSONObject("data") != null && json.optJSONObject("data").has("url")) {
            onSuccess(json);
        } else {
            onLatestVersion();
        }
    }

    /**
     * A newer version; the json's data holds its download "url".
     */
    @Override
    protected abstract void onSuccess(JSONObject json);

    protected abstract void onLatestVersion();

    @Override
    protected abstract void onError(int code, String message);
}
