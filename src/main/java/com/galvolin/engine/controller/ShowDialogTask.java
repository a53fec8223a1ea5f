/*
 * Runnable that sets the progress state to 1 and shows the controller's dialog. DialogShowListener
 * then moves the state to 2 or posts a dismissal.
 */
package com.galvolin.engine.controller;

import com.galvolin.utils.Debug;

class ShowDialogTask
        implements Runnable {

    final GalvolinController controller;

    ShowDialogTask(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        try {
            this.controller.progressState = 1;
            if (this.controller.progressDialog != null) {
                this.controller.progressDialog.show();
            } else {
                // There is no dialog to show, so the state returns to 0 at once.
                this.controller.progressState = 0;
            }
        } catch (Exception e) {
            Debug.w("Show ProgressDialog throw Exception : ");
            Debug.w(e);
            // Unlike DismissDialogTask, a show that throws also puts the state back to 0.
            this.controller.progressState = 0;
        }
    }
}
