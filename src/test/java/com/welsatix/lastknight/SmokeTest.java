package com.welsatix.lastknight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.galvolin.service.StatService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        ShadowLog.stream = System.out;
        PlatformServer server = new PlatformServer(18480);
        server.registerApp("10086", 1, "http://x/");
        server.start();
        System.out.println("APP " + RuntimeEnvironment.getApplication());
        UnityPlayerActivity a = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        for (int i = 0; i < 50; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("CODE PATH " + a.getPackageCodePath());
        System.out.println(ShadowLog.getLogsForTag(UnityPlayer.TAG));
        server.stop();
    }
}
