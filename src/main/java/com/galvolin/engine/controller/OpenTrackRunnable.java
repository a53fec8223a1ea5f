/*
 * Posted by sendOpenAction after a two-second delay. It records an "OPEN" track event through the
 * controller instance current at run time, not the controller it holds.
 */
package com.galvolin.engine.controller;

import com.galvolin.manager.TrackManager;

class OpenTrackRunnable implements Runnable {
    final GalvolinController controller;

    OpenTrackRunnable(GalvolinController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (GalvolinController.getInstance() != null)
            GalvolinController.getInstance().getTrackManager()
                    .trackEvent(new TrackManager.TrackEvent("OPEN"));
    }
}
