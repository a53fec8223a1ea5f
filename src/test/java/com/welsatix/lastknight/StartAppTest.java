/*
 * Starts the game as AppTestBase does and prints every line logged under UnityPlayer's tag,
 * prefixed with "game <-". It then checks the ready state: one empty sdkInited message, a Baidu
 * platform proxy as the platform, the Unity player view attached to a parent, and the activity
 * still running.
 */
package com.welsatix.lastknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.sdkproxy.BAIDUPlatformProxy;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would and prints each message the game was sent; the README's start
 * command runs it.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void startTellsTheGameThatTheSdkIsReady() {
        UnityPlayerActivity activity = startGame();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("game <- " + item.msg);
        }
        assertEquals(Collections.singletonList(""), sent("sdkInited"));
        assertTrue(GalvolinPlatform.getInstance() instanceof BAIDUPlatformProxy);
        assertTrue(activity.mUnityPlayer.getParent() != null);
        assertFalse(activity.isFinishing());
    }
}
