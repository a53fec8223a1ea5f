package com.welsatix.lastknight;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class KillSelfService extends Service {
    public KillSelfService() {
        Log.e("test", "KillSelfServiceHandler");
    }
    /**
     * Created with the service on the main thread, so the relaunch runs there.
     */
    private Handler m_handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("test", "KillSelfServiceBinde");

        // Binding is refused; the service only runs through start requests.
        return null;
    }

    private static long delayed = 500;
    private String m_pkgName;

    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("test", "KillSelfServiceStart");

        // Falls back to 500 ms without the extra; each start overwrites the shared static delay.
        delayed = intent.getLongExtra("Delayed", 500);

        m_pkgName = intent.getStringExtra("PackageName");

        // After the delay, relaunch the given package and stop this service
        m_handler .postDelayed(new Runnable() {
            public void run() {

                Log.e("test", "KillSelfServiceRun");

                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(m_pkgName);


                startActivity(launchIntent);

                stopSelf();
            }
        }, delayed);
        // A restart after the process was killed gets this intent again, never a null one.
        return START_REDELIVER_INTENT;
    }
}
