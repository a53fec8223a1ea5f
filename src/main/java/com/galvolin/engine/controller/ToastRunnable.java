/*
 * Runs on the main thread to show text as a short, centred toast, reusing the one Toast stored on
 * the controller. The toast is built once from the application context. Later runs only reset its
 * text and duration and show it again.
 */
package com.galvolin.engine.controller;

import android.view.Gravity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
    final GalvolinController controller;
    private final String text;

    ToastRunnable(GalvolinController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void run() {
        if (controller.toast == null) {
            controller.toast = Toast.makeText(controller.getApplicationContext(), text,
                    Toast.LENGTH_SHORT);
            controller.toast.setGravity(Gravity.CENTER, 0, 0);
        }
        controller.toast.setDuration(Toast.LENGTH_SHORT);
        controller.toast.setText(text);
        controller.toast.show();
    }
}
