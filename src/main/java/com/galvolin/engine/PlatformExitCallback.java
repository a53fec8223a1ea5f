/*
 * Connects the exit dialog to a platform: confirming makes it dispatch the success exit event, and
 * cancelling the cancel exit event.
 */
package com.galvolin.engine;

import com.galvolin.ui.ExitDialog;

class PlatformExitCallback implements ExitDialog.ExitListener {

    final GalvolinPlatform platform;

    PlatformExitCallback(GalvolinPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void onExitConfirmed() {
        this.platform.notifyExitSuccess();
    }

    @Override
    public void onExitCanceled() {
        this.platform.notifyCancelExit();
    }


}
