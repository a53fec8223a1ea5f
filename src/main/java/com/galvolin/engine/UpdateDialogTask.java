/*
 * Shows the new-version alert on the current context with fixed title and message strings. The
 * update button passes the update JSON to UpdateClickListener, and cancelling reports INIT_FAILED
 * through UpdateCancelListener. It shows a dialog, so it must run on the UI thread.
 */
package com.galvolin.engine;

import android.app.AlertDialog;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.R;

import org.json.JSONObject;

class UpdateDialogTask implements Runnable {
    final GalvolinPlatform platform;
    private final JSONObject updateInfo;

    UpdateDialogTask(GalvolinPlatform platform, JSONObject updateInfo) {
        this.platform = platform;
        this.updateInfo = updateInfo;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(GalvolinController.getInstance().getContext())
                .setTitle(R.string.gg_check_update)
                .setMessage(R.string.gg_new_version_update)
                .setPositiveButton(R.string.gg_update, new UpdateClickListener(this, updateInfo))
                .setOnCancelListener(new UpdateCancelListener(this))
                .create()
                .show();
    }
}
