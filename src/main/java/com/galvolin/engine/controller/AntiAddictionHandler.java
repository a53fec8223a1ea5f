/*
 * Turns each result of the anti-addiction request into an identity event for registered handlers,
 * or opens the identity authentication screen when the server asks for it.
 */
package com.galvolin.engine.controller;

import android.content.Intent;

import com.galvolin.event.IdentityEvent;
import com.galvolin.network.AntiAddictionRequest;
import com.galvolin.ui.IdentityAuthenticationActivity;
import com.galvolin.utils.Debug;

/**
 * Handles the anti-addiction check. Success dispatches IdentityEvent(0); -212 opens the identity
 * screen; any other error and onFailure dispatch IdentityEvent(2).
 */
class AntiAddictionHandler extends AntiAddictionRequest {

    final GalvolinController controller;

    AntiAddictionHandler(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    protected void onSuccess() {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new IdentityEvent(0));
    }

    @Override
    protected void onError(int code, String message) {
        // -212: identity authentication required
        if (code == -212) {
            Debug.i("requestAntiAddictionRequest");
            // The run config's context need not be an activity, and starting an activity from a
            // context that is not one requires FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent(GalvolinController.runConfig.getContext(), IdentityAuthenticationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GalvolinController.runConfig.getContext().startActivity(intent);
            // Returning here means no IdentityEvent(2) is sent for -212; the identity screen takes
            // over that case.
            return;
        }
        // Every other error code goes down the same path as a failed request.
        onFailure(code, message);
    }

    @Override
    protected void onFailure(int code, String message) {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new IdentityEvent(2));
    }

}
