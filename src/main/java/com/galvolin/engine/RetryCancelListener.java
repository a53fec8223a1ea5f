/*
 * When the retry dialog is cancelled, this reports INIT_FAILED to the platform's init callback, if
 * one is set. Tapping the retry button dismisses the dialog without cancelling it, so that tap
 * does not fire this listener.
 */
package com.galvolin.engine;

import android.content.DialogInterface;

import com.galvolin.engine.GalvolinPlatform.PlatformInitCompleteCallback;

class RetryCancelListener implements DialogInterface.OnCancelListener {
    final RetryDialogTask retryTask;

    RetryCancelListener(RetryDialogTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (retryTask.platform.callback != null)
            retryTask.platform.callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
    }
}
