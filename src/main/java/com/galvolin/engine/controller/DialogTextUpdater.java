package com.galvolin.engine.controller;

import android.content.Context;

/**
 * Sets the progress text, building the dialog on first use. progressText must be non-null by then.
 * postShowProgressDialog follows every update.
 */
class DialogTextUpdater
        implements Runnable {

    final GalvolinController controller;

    private final Context context;
    private final String text;

    DialogTextUpdater(GalvolinController controller, Context context, String text) {
        this.controller = controller;
        this.context = context;
        this.text = text;
    }

    @Override
    public void run() {
        if (this.controller.progressDialog == null) {
            controller.createProgressDialog(this.context);
        }

        this.controller.progressText.setText(this.text);
        this.controller.postShowProgressDialog();
    }
}
