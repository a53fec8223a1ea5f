/*
 * At process start, sets up Bugly crash reporting, then the controller with this application, then
 * the Baidu game SDK, logging each step, and only then calls the superclass onCreate.
 */
package com.galvolin.engine;

import android.app.Application;

import com.baidu.gamesdk.BDGameSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.Debug;
import com.galvolin.utils.NotProguard;

public class GalvolinApplication extends Application implements NotProguard {
    @Override
    public void onCreate() {
        CrashReport.initCrashReport(getApplicationContext());
        Debug.i("baidu", "bugly init");

        GalvolinController.init(this);
        Debug.i("baidu", "milevio init resources");
        // 百度sdk初始化
        BDGameSDK.initApplication(this);
        Debug.i("baidu", "baidu init");
        super.onCreate();
    }
}
