/*
 * Checks the version check that runs when the game starts, against the in-memory platform server:
 * up to date, newer version, unreachable server and server error. Each test starts the game, waits
 * either for the "onLastestVersion" log line or for a new alert dialog, then drives that dialog.
 * After each click or cancel it idles the main looper, so the app's posted responses run before
 * the assertions.
 */
package com.welsatix.lastknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.utils.R;

import java.net.URI;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import platformserver.PlatformServer;

/** The version check at init, on the app as shipped (Baidu). */
public class VersionCheckTest extends AppTestBase {

    @Test
    public void upToDateDoesNothingMoreOnBaidu() {
        UnityPlayerActivity activity = startGame();
        await(this::checked);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, sent("sdkInited").size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newerVersionOpensTheDownloadOrCancelsInit() {
        // The server adds a download url only when this version code, 2, is greater than the
        // version code the app sends.
        server.registerApp(GalvolinController.getInstance().getAppId(), 2, "http://localhost/v2.apk");
        UnityPlayerActivity activity = startGame();
        // With no dialog shown before, null makes this wait for the first dialog.
        AlertDialog dialog = awaitDialog(null);
        click(dialog);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://localhost/v2.apk", download.getDataString());
        // Cancelling must end init: after the looper runs the cancel handling, the activity is
        // finishing.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerOffersRetryWithNetworkTexts() throws Exception {
        // With the server stopped the request cannot connect, so the dialog shows the
        // network-error texts rather than the generic failure texts.
        server.stop();
        UnityPlayerActivity activity = startGame();
        AlertDialog dialog = awaitDialog(null);
        assertTexts(dialog, R.string.tivic_update_check_title_net_error, R.string.tivic_update_check_content_net_error);
        // A new server is built on the same port because a stopped HttpServer cannot be started
        // again.
        server = newServer();
        server.registerApp(GalvolinController.getInstance().getAppId(), 1, "http://localhost/v1.apk");
        server.start();
        click(dialog);
        await(this::checked);
        // The retry succeeded, so no newer dialog replaced the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverErrorOffersRetryWithGenericTextsAndCancelEndsInit() throws Exception {
        server.stop();
        server = newServer(); // the app is not registered: -101
        server.start();
        UnityPlayerActivity activity = startGame();
        AlertDialog dialog = awaitDialog(null);
        assertTexts(dialog, R.string.tivic_update_check_title_failed, R.string.tivic_update_check_content_failed);
        click(dialog);
        // The retry fails again, so this waits for a dialog other than the first.
        AlertDialog again = awaitDialog(dialog);
        assertTexts(again, R.string.tivic_update_check_title_failed, R.string.tivic_update_check_content_failed);
        again.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Uses the port of the app's "serverUrl" attribute, so the app reaches this server.
     */
    private PlatformServer newServer() throws Exception {
        return new PlatformServer(URI.create(GalvolinController.getInstance().getExtraAttribute("serverUrl")).getPort());
    }

    private boolean checked() {
        return ShadowLog.getLogsForTag("Galvolin").stream().anyMatch(item -> item.msg.equals("onLastestVersion"));
    }

    /**
     * Compares by identity, so it returns as soon as any different dialog becomes the latest.
     */
    private static AlertDialog awaitDialog(AlertDialog previous) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertTexts(AlertDialog dialog, int title, int message) {
        assertEquals(app.getString(title), shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
    }
}
