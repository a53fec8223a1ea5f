/*
 * Turns the three outcomes of the version-check request into platform calls: an error goes to
 * checkFaild with its code and message, a newer version's JSON goes to newVersion, and an
 * up-to-date result reports SUCCESS to the init callback unless the SDK was started by a third
 * platform.
 */
package com.galvolin.engine;

import com.galvolin.engine.GalvolinPlatform.PlatformInitCompleteCallback;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.network.CheckVersionRequest;
import com.galvolin.utils.Debug;

import org.json.JSONObject;

class CheckVersionCallback extends CheckVersionRequest {
    final CheckVersionThread checkThread;

    CheckVersionCallback(CheckVersionThread checkThread) {
        this.checkThread = checkThread;
    }

    @Override
    protected void onError(int code, String message) {
        Debug.d("onCheckVersionFailed : " + code);
        checkThread.platform.checkFaild(code, message);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        Debug.d("onNewVersion : " + json);
        checkThread.platform.newVersion(json);
    }

    @Override
    protected void onLatestVersion() {
        Debug.i("onLastestVersion");
        if (!GalvolinController.getInstance().isThirdPlatform())
            checkThread.platform.callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
    }
}
