package com.welsatix.lastknight;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.service.StatService;
import com.unity3d.player.UnityPlayer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platformserver.PlatformServer;

/**
 * Runs the app as Android does: TivicPayApplication is up, StatService binds as Android binds it,
 * and the stand-in platform server listens on the config's serverUrl.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        IBinder binder = Robolectric.buildService(StatService.class).create().get().onBind(null);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, StatService.class), binder);
        }
        GalvolinController controller = GalvolinController.getInstance();
        server = new PlatformServer(URI.create(controller.getExtraAttribute("serverUrl")).getPort());
        server.registerApp(controller.getAppId(), 1, "http://localhost/lastknight.apk");
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the game's activity and waits until the game was told the SDK is ready. */
    protected UnityPlayerActivity startGame() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        await(() -> !sent("sdkInited").isEmpty());
        return activity;
    }

    /** Runs the main thread's work until the condition holds, while network threads answer. */
    protected static void await(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met");
    }

    /** The messages the game's GameStart object received through the given method, in order. */
    protected static List<String> sent(String method) {
        String prefix = "GameStart." + method + "(";
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(prefix)) messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
        }
        return messages;
    }

    /** Whether the game's activity logged this line under its tag "SDK_Test". */
    protected static boolean logged(String message) {
        return ShadowLog.getLogsForTag("SDK_Test").stream().anyMatch(item -> item.msg.equals(message));
    }
}
