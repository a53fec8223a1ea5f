package com.galvolin.engine.controller;

import android.content.DialogInterface;

class DialogShowListener
        implements DialogInterface.OnShowListener {

    final GalvolinController controller;

    DialogShowListener(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // If progressDismissed was set before the dialog finished showing, it is cleared and the
        // dismissal is posted instead of entering state 2.
        if (this.controller.progressDismissed) {
            this.controller.progressDismissed = false;
            this.controller.postDismissProgressDialog();
        } else {
            this.controller.progressState = 2;
        }
    }
}
