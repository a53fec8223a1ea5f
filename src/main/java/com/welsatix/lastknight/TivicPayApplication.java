/*
 * Application class that writes one debug log line at creation, then runs the parent's startup.
 */
package com.welsatix.lastknight;

import android.util.Log;

import com.galvolin.engine.GalvolinApplication;

public class TivicPayApplication extends GalvolinApplication {

    @Override
    public void onCreate() {
        // Logged before super.onCreate, so it shows ahead of anything the parent's startup logs.
        Log.d("GalvolinApplication", "TestPayApplication");
        super.onCreate();

    }
}
