/*
 * Runnable that sets the controller's progress state to 3 and dismisses its dialog. The dismiss
 * listener then brings the state back to 0.
 */
package com.galvolin.engine.controller;

import com.galvolin.utils.Debug;

class DismissDialogTask implements Runnable {

    final GalvolinController controller;

    DismissDialogTask(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            this.controller.progressState = 3;
            if (this.controller.progressDialog != null) {
                this.controller.progressDialog.dismiss();
            } else {
                // With no dialog, no dismiss callback can follow, so the state is reset to 0 here.
                this.controller.progressState = 0;
            }
        } catch (Exception e) {
            Debug.w("Dismiss ProgressDialog throw Exception  ");
            Debug.w(e);
        }
    }
}
