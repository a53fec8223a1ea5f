/*
 * Drives the game activity's Baidu login and logout and checks which messages reach the game,
 * counted with sent() from the log. login() asks once and then waits until the total number of
 * LoginSuccess messages reaches the given count, so callers pass a running total across the test.
 * settle() runs the main looper for a fixed time instead, for checks that nothing more arrives.
 */
package com.welsatix.lastknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends AppTestBase {

    private UnityPlayerActivity login(UnityPlayerActivity activity, int logins) {
        activity.sdkLogin("");
        await(() -> sent("LoginSuccess").size() == logins);
        return activity;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loginSendsLoginSuccessOnceWhilePending() throws Exception {
        UnityPlayerActivity activity = startGame();
        // This first request is left pending, so the login() call right after it asks again while
        // the first is outstanding; only one LoginSuccess may come of both.
        activity.sdkLogin("");
        login(activity, 1);
        settle();
        assertEquals(1, sent("LoginSuccess").size());
        JSONObject js = new JSONObject(sent("LoginSuccess").get(0));
        assertEquals(36, js.getString("token").length());
        assertEquals("100000", js.getString("user_id"));
        assertEquals("200", js.getString("channelID"));
    }

    @Test
    public void cancelledOrFailedBaiduLoginLetsLoginBeAskedAgain() throws Exception {
        UnityPlayerActivity activity = startGame();
        // Each of the two non-zero Baidu results is tried in turn, and neither may produce a
        // LoginSuccess; setting the result back to 0 must still let a later login succeed.
        for (int code : new int[] {-20, -21}) {
            BDGameSDK.setLoginResult(code);
            activity.sdkLogin("");
            settle();
        }
        assertTrue(sent("LoginSuccess").isEmpty());
        BDGameSDK.setLoginResult(0);
        login(activity, 1);
    }

    @Test
    public void logoutSendsLogoutOnlyWhenLoggedIn() throws Exception {
        UnityPlayerActivity activity = login(startGame(), 1);
        activity.sdkLogout("");
        await(() -> sent("Logout").size() == 1);
        assertFalse(BDGameSDK.isLogined());
        // A second logout after the session has ended must send nothing, so the Logout count stays
        // at one.
        activity.sdkLogout("");
        settle();
        assertEquals(1, sent("Logout").size());
    }

    @Test
    public void accountChangeAndInvalidSessionLogOut() {
        UnityPlayerActivity activity = login(startGame(), 1);
        // An account change and an invalid session reported by the SDK must each log the user out;
        // the login counts 2 and 3 are running totals of LoginSuccess.
        BDGameSDK.changeAccount();
        await(() -> sent("Logout").size() == 1);
        login(activity, 2);
        BDGameSDK.invalidateSession();
        await(() -> sent("Logout").size() == 2);
        login(activity, 3);
    }
}
