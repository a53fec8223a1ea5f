/*
 * Shows a yes/no dialog asking whether to leave and reports the answer through ExitListener. The
 * positive button calls onExitConfirmed. The negative button and a cancel, such as back, both call
 * onExitCanceled.
 */
package com.galvolin.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.galvolin.utils.R;

/**
 * Asks whether to leave the game. Back cancels, as the cancel button does.
 */
public class ExitDialog {

    public interface ExitListener {
        void onExitConfirmed();

        void onExitCanceled();
    }

    /**
     * The listener is captured by all three callbacks and used only when one fires, so a null
     * listener fails on the click and not here.
     */
    public void show(Activity activity, final ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.gg_update_exit)
                .setPositiveButton(R.string.gg_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitConfirmed();
                    }
                })
                .setNegativeButton(R.string.gg_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitCanceled();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Without this cancel listener, dismissing with back would call neither
                        // listener method.
                        listener.onExitCanceled();
                    }
                })
                .show();
    }
}
