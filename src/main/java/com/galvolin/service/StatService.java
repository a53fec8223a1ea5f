package com.galvolin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galvolin.engine.controller.GalvolinController;

/**
 * Bound by the controller; its binder posts the app's life stats.
 */
public class StatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new StatCallback();
    }

    public static class StatCallback extends Binder {

        /**
         * Posts the life action (2 resume, 3 pause) to the server.
         */
        public boolean postLifeStats(int type) {
            GalvolinController.getInstance().getStatisticManager().postAction(type, null);
            return true;
        }
    }
}
