package com.galvolin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's started service, which keeps the app's process running.
 */
public class GalvolinService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
