/*
 * Robolectric tests that run the game activity against the test server on the SDK's default
 * platform and drive its screens with text and clicks. startDefault re-inits the platform without
 * extraSDK and checks that the overlay permission was requested. submit and login fill the login
 * dialog. awaitStarted moves the main looper's clock until a given screen has been started. Each
 * test then checks what the SDK sent to the game, logged, toasted or showed, using the inherited
 * server, sent, logged and await helpers.
 */
package com.galvolin.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.event.handler.IdentityHandler;
import com.galvolin.ui.IdentityAuthenticationActivity;
import com.galvolin.ui.NotifyActivity;
import com.galvolin.utils.R;
import com.welsatix.lastknight.AppTestBase;
import com.welsatix.lastknight.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The SDK's default platform (no extraSDK) under the game, and the SDK's screens. */
public class DefaultPlatformTest extends AppTestBase {
    /**
     * Game-side payment request in short keys; the assertions expect oid back as orderId, rc as
     * payMoney and ei as attachInfo in PaySuccess, and pid to reach the server as product_id.
     */
    private static final String PAY = "{\"oid\":\"G1\",\"ei\":\"{\\\"c\\\":7}\",\"rc\":\"6\",\"mu\":\"cny\","
            + "\"vc\":\"60\",\"pd\":\"Gems\",\"pid\":\"gem60\",\"pn\":\"60 gems\",\"url\":\"u\",\"gid\":\"1\"}";
    /**
     * Held in a field so a test can pause and resume the game's lifecycle after startDefault
     * returns.
     */
    private ActivityController<UnityPlayerActivity> game;

    /** Starts the game, then inits the platform again as a game without extraSDK does. */
    private UnityPlayerActivity startDefault() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Waiting for sdkInited makes sure the game's own init from the shipped config has
        // finished before the platform is initialised again below.
        await(() -> !sent("sdkInited").isEmpty());
        GalvolinRunConfig config = GalvolinRunConfig.initFromXML(game.get());
        // Removing extraSDK and clearing the third-platform flag makes init choose the built-in
        // platform, which the class check at the end confirms.
        config.getExtraAttributeMap().remove("extraSDK");
        GalvolinController.getInstance().setThirdPlatform(false);
        // Starts at 1 so the wait ends only when the init callback reports 0.
        AtomicInteger code = new AtomicInteger(1);
        GalvolinPlatform.init(config, code::set);
        await(() -> code.get() == 0);
        boolean overlaySettings = false; // asked for on the default platform's first run
        // Drains every queued start, because other intents may sit before or after the
        // overlay-settings one.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            overlaySettings |= Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction());
        }
        assertTrue(overlaySettings);
        // Emptying the queue means later awaitStarted calls see only screens started by the test's
        // own steps.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(GalvolinPlatform.class, GalvolinPlatform.getInstance().getClass());
        return game.get();
    }

    /**
     * Runs the main looper after the click so validation toasts and follow-up dialogs exist before
     * the caller checks them.
     */
    private static void submit(Dialog dialog, String name, String password) {
        ((EditText) dialog.findViewById(R.id.gg_et_username)).setText(name);
        ((EditText) dialog.findViewById(R.id.gg_et_password)).setText(password);
        dialog.findViewById(R.id.gg_btn_login).performClick();
        idle();
    }

    private static void login(UnityPlayerActivity activity) {
        activity.sdkLogin("");
        submit(ShadowDialog.getLatestDialog(), "knight", "pw");
        await(() -> !sent("LoginSuccess").isEmpty());
    }

    /** Waits for the screen's start, moving the clock on (the identity check runs a second after login). */
    private Intent awaitStarted(Class<?> screen) {
        List<Intent> found = new ArrayList<>();
        await(() -> {
            // Each poll moves the clock one second so the delayed start can fire; intents for
            // other screens are drained and dropped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found.add(i);
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginDialogToolbarAndBadge() {
        // Two badges on the server should show as the count "2" in the toolbar after login.
        server.addBadge("gift");
        server.addBadge("mail");
        UnityPlayerActivity activity = startDefault();
        activity.sdkLogin("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A name of one space counts as blank, so the username check fires before any request is
        // made.
        submit(dialog, " ", "pw");
        assertEquals(app.getString(R.string.tivic_username_blank), ShadowToast.getTextOfLatestToast());
        submit(dialog, "knight", "");
        assertEquals(app.getString(R.string.tivic_password_blank), ShadowToast.getTextOfLatestToast());
        submit(dialog, "knight", "pw");
        await(() -> sent("LoginSuccess").size() == 1);
        // A successful login adds the name to the user session's history.
        await(() -> GalvolinController.getInstance().getUserSession().getHistoryUserNames().contains("knight"));

        await(() -> activity.findViewById(R.id.gg_tv_num_text) != null
                && "2".equals(((TextView) activity.findViewById(R.id.gg_tv_num_text)).getText().toString()));
        View toolbar = (View) activity.findViewById(R.id.gg_tv_num_text).getParent();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // Pausing the game hides the toolbar and resuming shows it again; idle runs the posted
        // visibility changes.
        game.pause();
        idle();
        assertEquals(View.GONE, toolbar.getVisibility());
        game.resume();
        idle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        activity.sdkLogout("");
        await(() -> sent("Logout").size() == 1);
        activity.sdkLogin("");
        // A wrong password does not log in; the loop keeps asking for a login until a new dialog
        // replaces the refused one, and LoginSuccess must still count 1.
        submit(ShadowDialog.getLatestDialog(), "knight", "other");
        Dialog refused = ShadowDialog.getLatestDialog();
        await(() -> {
            activity.sdkLogin("");
            return ShadowDialog.getLatestDialog() != refused;
        });
        assertEquals(1, sent("LoginSuccess").size());
    }

    @Test
    public void payThroughOrderAndPayPage() {
        UnityPlayerActivity activity = startDefault();
        login(activity);
        activity.Pay(PAY);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The pay page is opened for a result as a VIEW intent on the server's pay URL with the
        // order id the test server assigned, O1.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(GalvolinController.getInstance().getExtraAttribute("serverUrl") + "/pay?order_id=O1", page.getDataString());
        assertEquals("gem60", server.getOrders().get("O1").get("product_id"));
        // RESULT_OK from the pay page is what sends PaySuccess with the game's own order id and
        // amount.
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null);
        assertEquals("{\"orderId\":\"G1\",\"payMoney\":\"6\",\"attachInfo\":\"{\\\"c\\\":7}\"}", sent("PaySuccess").get(0));

        activity.Pay(PAY);
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // A cancelled pay page only logs the cancel, so PaySuccess still counts 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(logged("User Cancel Payment."));
        assertEquals(1, sent("PaySuccess").size());

        // With the server stopped, the order cannot be created and the failure is logged as a
        // server error.
        server.stop();
        activity.Pay(PAY);
        await(() -> logged("Payment Failed Cause Server Error."));
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        UnityPlayerActivity activity = startDefault();
        activity.onBackPressed();
        // The negative button keeps the game running and shows a "Cancel" toast; the positive
        // button below sends Exit and finishes the game.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, sent("Exit").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notifyActivityShowsTheStoredNoticesAndCloses() {
        server.addNotice("Festival", "Double gold");
        // No startDefault here: the notice screen is started by the game's own start-up, and it is
        // built from that exact intent so its data extra is the real one.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class, awaitStarted(NotifyActivity.class)).setup().get();
        String html = shadowOf((WebView) notify.findViewById(R.id.gg_webview_notify)).getLastLoadData().data;
        assertTrue(html, html.contains("Festival") && html.contains("Double gold"));
        notify.findViewById(R.id.gg_btn_close).performClick();
        assertTrue(notify.isFinishing());
    }

    @Test
    public void identityScreenAfterLogin() {
        UnityPlayerActivity activity = startDefault();
        List<Integer> events = new ArrayList<>();
        // The handler is registered before login so it catches the results of the identity screen
        // that login starts.
        GalvolinPlatform.getInstance().Identity(activity, new IdentityHandler() {
            @Override
            protected void onIdentityVerified() {
                events.add(0);
            }

            @Override
            protected void onIdentityUnverified() {
                events.add(2);
            }
        });
        login(activity);
        Intent intent = awaitStarted(IdentityAuthenticationActivity.class);
        IdentityAuthenticationActivity screen = Robolectric.buildActivity(IdentityAuthenticationActivity.class, intent).setup().get();
        View submit = screen.findViewById(R.id.gg_btn_identity_authentication);
        // Empty fields are checked in order: the name first, then the ID number, each with its own
        // toast.
        submit.performClick();
        assertEquals(app.getString(R.string.tivic_please_enter_name), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.gg_et_identity_authentication_username)).setText("Li Lei");
        submit.performClick();
        assertEquals(app.getString(R.string.tivic_please_enter_id_number), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.gg_et_identity_authentication_id)).setText("110101200001011234");
        // Valid input sends the request; success finishes the screen and dispatches code 0.
        submit.performClick();
        await(screen::isFinishing);
        assertEquals(List.of(0), events);

        // A second screen from the same intent, closed unverified, adds 2; the list is checked
        // right after the click with no wait.
        screen = Robolectric.buildActivity(IdentityAuthenticationActivity.class, intent).setup().get();
        screen.findViewById(R.id.gg_btn_identity_authentication_close).performClick();
        assertEquals(List.of(0, 2), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void progressDialogStates() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        GalvolinController controller = GalvolinController.getInstance();
        controller.showProgressDialog("Wait");
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Wait", ((TextView) shown.findViewById(R.id.gg_progress_dialog_text)).getText().toString());
        controller.closeProgressDialog(); // state 2: shown
        idle();
        assertFalse(shown.isShowing());

        // Closing before the looper runs the show leaves the new dialog created but never shown.
        controller.showProgressDialog("Again");
        controller.closeProgressDialog(); // state 1: not shown yet
        idle();
        assertTrue(ShadowDialog.getLatestDialog() != shown);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A later show still displays a dialog, so the early close does not block later ones.
        controller.showProgressDialog("Third");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
