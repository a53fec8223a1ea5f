/*
 * Application subclass that, on process start, starts crash reporting, then the controller
 * singleton, then the Baidu game SDK, and calls the framework's onCreate only after all three.
 */
package com.galvolin.engine.extend;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.Debug;
import com.galvolin.utils.NotProguard;

public class GalvolinApplication extends Application
        implements NotProguard {
    @Override
    public void onCreate() {
        CrashReport.initCrashReport(getApplicationContext());
        Debug.i("baidu", "bugly init");

        GalvolinController.init(this);
        Debug.i("baidu", "milevio init resources");
        BDGameSDK.initApplication(this);
        Debug.i("baidu", "baidu init");

        super.onCreate();
    }
}
