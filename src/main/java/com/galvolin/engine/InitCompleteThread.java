/*
 * Reports SUCCESS to the platform's init callback from its own thread, as CheckVersionCallback
 * does for an up-to-date check, except when the SDK was started by a third platform.
 */
package com.galvolin.engine;

import com.galvolin.engine.GalvolinPlatform.PlatformInitCompleteCallback;
import com.galvolin.engine.controller.GalvolinController;

class InitCompleteThread extends Thread {
    final GalvolinPlatform platform;

    InitCompleteThread(GalvolinPlatform platform) {
        this.platform = platform;
    }

    @Override
    public void run() {
        if (!GalvolinController.getInstance().isThirdPlatform())
            platform.callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
    }
}
