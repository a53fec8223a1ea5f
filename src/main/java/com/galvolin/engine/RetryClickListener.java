/*
 * Handles the retry button of the dialog shown by RetryDialogTask by calling the platform's
 * checkVersion(true) again.
 */
package com.galvolin.engine;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final RetryDialogTask retryTask;

    RetryClickListener(RetryDialogTask retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        retryTask.platform.checkVersion(true);
    }
}
