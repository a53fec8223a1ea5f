/*
 * Shows an alert on the current context with a title and message chosen by the caller. Its retry
 * button calls checkVersion(true) through RetryClickListener, and cancelling reports INIT_FAILED
 * through RetryCancelListener. Because it shows a dialog, it must run on the UI thread, and the
 * current context must be an Activity that can host the dialog.
 */
package com.galvolin.engine;

import android.app.AlertDialog;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.R;

class RetryDialogTask implements Runnable {
    final GalvolinPlatform platform;
    private final String title;
    private final String message;

    RetryDialogTask(GalvolinPlatform platform, String title, String message) {
        this.platform = platform;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(GalvolinController.getInstance().getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.gg_update_retry, new RetryClickListener(this))
                .setOnCancelListener(new RetryCancelListener(this))
                .create()
                .show();
    }
}
