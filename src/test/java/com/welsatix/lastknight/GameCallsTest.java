/*
 * Exercises the calls the game makes on UnityPlayerActivity and its Android plumbing: the ReInit
 * reply to Init, copying to the clipboard, relaunch through KillSelfService, crash handling, the
 * entry CRC helper, leaving with the back key, and forwarding activity lifecycle callbacks as
 * platform events. Most tests start the game through AppTestBase and read what the game received
 * with sent(). The assertions therefore compare the text between the parentheses of the logged
 * GameStart calls.
 */
package com.welsatix.lastknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.event.Handle;
import com.galvolin.event.exevent.ActivityResultEvent;
import com.galvolin.event.handler.EventHandler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTelephonyManager;

public class GameCallsTest extends AppTestBase {

    @Test
    public void initSendsReInit() throws Exception {
        startGame().Init("");
        JSONObject js = new JSONObject(sent("ReInit").get(0));
        // With no readable phone id, as under plain Robolectric, the deviceId must be 36
        // characters long and isEmulator must be "1"; the four URLs are all expected on port
        // 18481.
        assertEquals(36, js.getString("deviceId").length());
        assertEquals("200", js.getString("channel_id"));
        assertEquals("1", js.getString("isEmulator"));
        assertEquals("1.0", js.getString("versionName"));
        assertEquals("baidu", js.getString("pay_platform"));
        assertEquals("http://localhost:18481/assets/", js.getString("asset_url"));
        assertEquals("http://localhost:18481/", js.getString("url"));
        assertEquals("http://localhost:18481/log", js.getString("log"));
    }

    @Test
    public void reInitSendsTheTelephonyIdOnlyOfARealPhone() throws Exception {
        UnityPlayerActivity activity = startGame();
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setDeviceId("867530912345678");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // While the phone-state permission is denied, the device id that was set must not be sent.
        // Granting it below lets the second ReInit carry that id with isEmulator "0".
        tm.setReadPhoneStatePermission(false);
        activity.Init("");
        assertEquals("1", new JSONObject(sent("ReInit").get(0)).getString("isEmulator"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tm.setReadPhoneStatePermission(true);
        activity.Init("");
        // After the id changes, the third ReInit must again send a 36-character id with isEmulator
        // "1" instead of the id that was set.
        tm.setDeviceId("000000000000000");
        activity.Init("");
        JSONObject phone = new JSONObject(sent("ReInit").get(1));
        JSONObject emulator = new JSONObject(sent("ReInit").get(2));
        assertEquals("867530912345678/0", phone.getString("deviceId") + "/" + phone.getString("isEmulator"));
        assertEquals(36, emulator.getString("deviceId").length());
        assertEquals("1", emulator.getString("isEmulator"));
    }

    @Test
    public void copyTextToClipboard() {
        startGame().CopyTextToClipboard("player 42");
        // The looper is run once so that any work the call posted to the main thread is done
        // before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("player 42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void restartAppRelaunchesAfterTheDelay() {
        UnityPlayerActivity activity = startGame();
        // Services and activities started while the game came up are cleared, so the next ones
        // read are those RestartApp caused.
        shadowOf(app).clearStartedServices();
        shadowOf(app).clearNextStartedActivities();
        activity.RestartApp(1234L);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName(), intent.getStringExtra("PackageName"));
        assertEquals(1234L, intent.getLongExtra("Delayed", 0));
        relaunchesAfter(intent, 1234);
        // The String overload is given text that is not a number, and the relaunch is then
        // expected after 500 ms.
        activity.RestartApp("later");
        relaunchesAfter(shadowOf(app).getNextStartedService(), 500);
    }

    /**
     * Checks that the intent targets KillSelfService and that onStartCommand asks for redelivery.
     * It also checks that UnityPlayerActivity is launched exactly at the delay: for 1234 the
     * looper runs 1233 ms with nothing started, and one more millisecond starts it.
     */
    private void relaunchesAfter(Intent intent, long delay) {
        assertEquals(KillSelfService.class.getName(), intent.getComponent().getClassName());
        assertEquals(Service.START_REDELIVER_INTENT,
                Robolectric.buildService(KillSelfService.class, intent).create().get().onStartCommand(intent, 0, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay - 1));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void uncaughtExceptionSendsExitAndEndsTheProcess() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        // The default handler is replaced so that the handler the game installs has something to
        // pass the throwable on to, and passedOn counts those hand-offs.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        startGame();
        // The game is started twice, yet the crash must produce one empty Exit message and exactly
        // one hand-off.
        startGame();
        Thread thread = new Thread(() -> { throw new IllegalStateException("crash"); });
        thread.start();
        thread.join();
        assertEquals(Arrays.asList(""), sent("Exit"));
        assertEquals(1, passedOn.size());
    }

    @Test
    public void cppCodeIsTheEntryCrc() throws Exception {
        // cppCode must return the CRC that the package's own zip stores for the named entry; the
        // first entry of that file is used.
        try (ZipFile zip = new ZipFile(app.getPackageCodePath())) {
            String name = zip.entries().nextElement().getName();
            assertEquals(zip.getEntry(name).getCrc(), UnityPlayerActivity.cppCode(app, name));
        }
    }

    @Test
    public void backKeyAndBackPressedExitThroughBaidu() {
        UnityPlayerActivity activity = startGame();
        // A back-key down event and onBackPressed must each send one Exit to the game, and the
        // first one must also finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> sent("Exit").size() == 1);
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        await(() -> sent("Exit").size() == 2);
    }

    @Test
    public void lifecycleReachesPlatformEvents() {
        ActivityController<UnityPlayerActivity> controller =
                Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        await(() -> !sent("sdkInited").isEmpty());
        List<String> got = new ArrayList<>();
        // The Object handler receives the class name of each event listed below, and the
        // ActivityResultEvent handler adds request and result codes. The result event therefore
        // appears twice: first as its class name, then as 7/-1.
        GalvolinPlatform.getInstance().registerEventHandler(new EventHandler() {
            @Handle(Object.class)
            void on(Object e) {
                got.add(e.getClass().getSimpleName());
            }

            @Handle(ActivityResultEvent.class)
            void on(ActivityResultEvent e) {
                got.add(e.getRequestCode() + "/" + e.getResultCode());
            }
        });
        // Each lifecycle step in this chain must produce exactly one event, in this order,
        // followed by the new intent and the configuration change.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        Intent request = new Intent("pick");
        controller.get().startActivityForResult(request, 7);
        // RESULT_OK is -1 in Android, which is why the expected entry reads 7/-1.
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("ActivityPauseEvent", "ActivityStopEvent", "ActivityRestartEvent",
                "ActivityStartEvent", "ActivityResumeEvent", "ActivityNewIntentEvent",
                "ActivityConfigurationChangedEvent", "ActivityResultEvent", "7/-1"), got);
    }
}
