/*
 * Dismiss listener that resets the controller's progress state to 0 and drops its dialog, so the
 * next text update builds a new dialog.
 */
package com.galvolin.engine.controller;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

    final GalvolinController controller;

    DialogDismissListener(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.controller.progressState = 0;
        this.controller.progressDialog = null;
    }
}
