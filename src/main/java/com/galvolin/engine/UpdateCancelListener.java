/*
 * When the update dialog is cancelled, for example with the back key, this reports INIT_FAILED to
 * the platform's init callback if one is set. Pressing the update button does not count as a
 * cancel.
 */
package com.galvolin.engine;

import android.content.DialogInterface;

import com.galvolin.engine.GalvolinPlatform.PlatformInitCompleteCallback;

class UpdateCancelListener implements DialogInterface.OnCancelListener {
    final UpdateDialogTask updateTask;

    UpdateCancelListener(UpdateDialogTask updateTask) {
        this.updateTask = updateTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (updateTask.platform.callback != null)
            updateTask.platform.callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
    }
}
