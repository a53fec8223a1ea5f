/*
 * Checks what the game activity asks of the platform server after it starts through AppTestBase:
 * notices at start and after login, the anti-addiction identity check, Baidu pay with server
 * orders, role and action statistics, and the answers to the permission request. Results are read
 * from three places: messages the game got via sent(), lines the activity logged via logged(), and
 * the stats and orders the server keeps. codes collects callback results, and await() polls it.
 */
package com.welsatix.lastknight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.baidu.gamesdk.BDGameSDK;
import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.controller.SystemInfo;
import com.galvolin.event.handler.IdentityHandler;
import com.galvolin.network.IdentityRequest;
import com.galvolin.network.LogoutRequest;
import com.galvolin.ui.IdentityAuthenticationActivity;
import com.galvolin.ui.NotifyActivity;
import com.galvolin.utils.GalvolinString;
import com.galvolin.utils.R;

import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/**
 * What the game's activity on Baidu asks of the platform's server (notices, identity check, pay,
 * role data, statistics, permissions) and the rules it rests on.
 */
public class ServerRequestsTest extends AppTestBase {
    /**
     * A pay request in the lenient JSON form org.json accepts. It is left without its closing
     * brace so tests can append either "}" or ",gid:'s1'}". Its rc of 6 is what PaySuccess must
     * echo as payMoney.
     */
    private static final String PAY = "{oid:'G7',ei:'{\"c\":42}',rc:'6',mu:'cny',vc:'60',pd:'d',pid:'p1',pn:'Gems',url:'u'";
    private final Vector<Integer> codes = new Vector<>();

    /**
     * Returns the first LoginSuccess message, parsed; its user_id and token are what the server
     * logout requests below need.
     */
    private JSONObject login(UnityPlayerActivity activity) throws Exception {
        activity.sdkLogin("");
        await(() -> !sent("LoginSuccess").isEmpty());
        return new JSONObject(sent("LoginSuccess").get(0));
    }

    /**
     * Filters the server's stat records by path and by one key's value; value.equals keeps records
     * that lack the key, whose get is null, from throwing.
     */
    private List<Map<String, String>> stats(String path, String key, String value) {
        return server.getStats().stream().filter(s -> s.get("path").equals(path) && value.equals(s.get(key)))
                .collect(Collectors.toList());
    }

    private Intent started(Class<?> activity) {
        Intent[] intent = new Intent[1];
        // Each poll takes the next started intent, so intents without a component are used up and
        // passed over; the one-element array lets the lambda hand the intent it found back out.
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null && intent[0].getComponent() != null);
        assertEquals(activity.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /**
     * The handler is registered before login, so a verified identity adds 0 to codes and an
     * unverified one adds 2.
     */
    private JSONObject loginWatchingIdentity() throws Exception {
        UnityPlayerActivity activity = startGame();
        GalvolinPlatform.getInstance().Identity(activity, new IdentityHandler() {
            protected void onIdentityVerified() { codes.add(0); }
            protected void onIdentityUnverified() { codes.add(2); }
        });
        return login(activity);
    }

    /** Lets the second pass after which the login's anti-addiction check runs, once it was posted. */
    private static void runAntiAddictionCheck() {
        // A zero next-task time means nothing is scheduled yet, so the helper waits for the check
        // to be posted and then advances the looper one second.
        await(() -> !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void noticesOpenAtInitAndAfterLogin() throws Exception {
        // Twelve notices are registered. All twelve must be shown at start, but only ten after
        // login.
        for (int i = 0; i < 12; i++) server.addNotice("t" + i, "news" + i);
        UnityPlayerActivity activity = startGame();
        JSONArray shown = new JSONArray(started(NotifyActivity.class).getStringExtra("data"));
        assertEquals(12, shown.length());
        assertEquals("news0", shown.getJSONObject(0).getString("content"));
        login(activity);
        assertEquals(10, new JSONArray(started(NotifyActivity.class).getStringExtra("data")).length());
    }

    @Test
    public void unidentifiedUserGetsTheIdentityScreenWhoseSubmitPasses() throws Exception {
        // With no identity on record, the check must open the identity screen; filling both fields
        // and pressing submit must report verified and close the screen.
        loginWatchingIdentity();
        runAntiAddictionCheck();
        IdentityAuthenticationActivity screen = Robolectric.buildActivity(IdentityAuthenticationActivity.class,
                started(IdentityAuthenticationActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.gg_et_identity_authentication_username)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.gg_et_identity_authentication_id)).setText("110101199001011234");
        screen.findViewById(R.id.gg_btn_identity_authentication).performClick();
        await(() -> codes.contains(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void identityCheckPassesOnceTheIdentityWasSubmitted() throws Exception {
        loginWatchingIdentity();
        // Submitting the identity straight to the server before the check runs makes the later
        // check report verified.
        new IdentityRequest("Li Lei", "110101199001011234") {
            protected void onSuccess(JSONObject json) { codes.add(9); }
            protected void onError(int code, String message) { }
        }.connect();
        await(() -> codes.contains(9));
        runAntiAddictionCheck();
        await(() -> codes.contains(0));
    }

    @Test
    public void identityCheckReportsAnUnreachableServer() throws Exception {
        loginWatchingIdentity();
        // With the server stopped, the check cannot reach it and must report unverified.
        server.stop();
        runAntiAddictionCheck();
        await(() -> codes.contains(2));
    }

    @Test
    public void identityCheckReportsARefusedSession() throws Exception {
        // Logging the session out on the server first makes the check report unverified.
        assertEquals(0, logoutCode(loginWatchingIdentity()));
        runAntiAddictionCheck();
        await(() -> codes.contains(2));
    }

    @Test
    public void payCreatesTheOrderAndReportsTheBaiduResult() throws Exception {
        UnityPlayerActivity activity = startGame();
        login(activity);
        // Until the Baidu pay result is set to 0, these payments fail with a logged "Payment
        // Failed." and no PaySuccess is sent.
        activity.Pay(PAY + "}");
        activity.Pay(PAY + ",gid:'s1'}");
        await(() -> logged("Payment Failed."));
        assertTrue(sent("PaySuccess").isEmpty());
        BDGameSDK.setPayResult(0);
        activity.Pay(PAY + ",gid:'s1'}");
        await(() -> !sent("PaySuccess").isEmpty());
        JSONObject paid = new JSONObject(sent("PaySuccess").get(0));
        assertEquals("G7", paid.getString("orderId"));
        assertEquals("6", paid.getString("payMoney"));
        assertEquals("{\"c\":42}", paid.getString("attachInfo"));
        // Two orders exist on the server when the first PaySuccess arrives, and order O1 carries
        // the product id from the request.
        assertEquals(2, server.getOrders().size());
        assertEquals("p1", server.getOrders().get("O1").get("product_id"));
        // An rc of 2.1 must become an order total of 210 cents, which is a factor of 100 with no
        // rounding loss.
        activity.Pay(PAY.replace("rc:'6'", "rc:'2.1'") + ",gid:'s1'}");
        await(() -> sent("PaySuccess").size() == 2);
        assertEquals(210, BDGameSDK.getLastOrder().getTotalPriceCent());
    }

    /** Sends the game's CreateRole levels, then a LevelUp; answers how many CreateRole uploads came. */
    private int createRoleUploads(String... levels) {
        // Each CreateRole is sent with the given level, and then a LevelUp at 1005 follows. The
        // LevelUp record must show role_level 5, so the level text does not pass through
        // unchanged.
        UnityPlayerActivity activity = startGame();
        for (String level : levels) activity.setRoleData("CreateRole", "r1", "Knight", level, "0", "t0", "s1");
        activity.setRoleData("LevelUp", "r1", "Knight", "1005", "0", "t0", "s1");
        await(() -> stats("/stat/info", "action_type", "LevelUp").size() == 1);
        Map<String, String> role = stats("/stat/info", "action_type", "LevelUp").get(0);
        assertEquals("game_user_info", role.get("event_name"));
        assertEquals("5", role.get("role_level"));
        return stats("/stat/info", "action_type", "CreateRole").size();
    }

    @Test
    public void roleInfoReachesTheServerAndANewRoleIsUploadedOnce() {
        // Four CreateRole calls at 1000 must produce a single upload.
        assertEquals(1, createRoleUploads("1000", "1000", "1000", "1000"));
    }

    @Test
    public void aRoleThatHadALevelIsNotUploadedAsNew() {
        // If the first CreateRole comes at 1001, nothing is uploaded, including the later ones at
        // 1000.
        assertEquals(0, createRoleUploads("1001", "1000", "1000"));
    }

    @Test
    public void pauseAndResumePostLifeStats() {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Coming up posts action 2, pausing posts action 3, and resuming posts another action 2.
        await(() -> stats("/stat/action", "action", "2").size() == 1);
        game.pause();
        await(() -> stats("/stat/action", "action", "3").size() == 1);
        game.resume();
        await(() -> stats("/stat/action", "action", "2").size() == 2);
    }

    @Test
    public void permissionAnswersFillTheIdsAndPostTheOpenActionWithoutCheckingTheVersionAgain() throws Exception {
        // The app is registered with 2 instead of the base's 1, and exactly one dialog is expected
        // after start.
        server.registerApp(GalvolinController.getInstance().getAppId(), 2, "http://localhost/new.apk");
        UnityPlayerActivity activity = startGame();
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(asked, request.requestedPermissions);
        await(() -> ShadowDialog.getShownDialogs().size() == 1);
        SystemInfo info = GalvolinController.getInstance().getSystemInfo();

        // A denial (-1 for each permission) leaves imei and imsi empty, shows the
        // permission-failed toast, and still posts action 2 a second time.
        activity.onRequestPermissionsResult(1000, asked, new int[] {-1, -1});
        assertEquals("", info.imei);
        assertEquals("", info.imsi);
        String deniedUdid = info.udid;
        assertEquals(GalvolinString.permission_check_failed, ShadowToast.getTextOfLatestToast());
        await(() -> stats("/stat/action", "action", "2").size() == 2);

        shadowOf(app).grantPermissions(asked);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId("861234567890123");
        shadowOf(telephony).setSubscriberId("460001234567890");
        // A grant (0 for each permission) fills imei and imsi from the telephony manager, changes
        // udid, and posts action 2 a third time.
        activity.onRequestPermissionsResult(1000, asked, new int[] {0, 0});
        assertEquals("861234567890123", info.imei);
        assertEquals("460001234567890", info.imsi);
        assertNotEquals(deniedUdid, info.udid);
        await(() -> stats("/stat/action", "action", "2").size() == 3);
        // The looper keeps running for a while so that a repeated check would have time to show a
        // second dialog; the count must still be one.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void actionInfoReachesTheServerWithItsDetailAsJson() throws Exception {
        startGame();
        // The detail map must reach the server as a JSON object string in event_detail, with the
        // action type stored separately.
        GalvolinPlatform.getInstance().sendActionInfo("level_up", "game", Collections.singletonMap("level", "3"));
        await(() -> stats("/stat/info", "event_name", "level_up").size() == 1);
        Map<String, String> info = stats("/stat/info", "event_name", "level_up").get(0);
        assertEquals("game", info.get("action_type"));
        assertEquals("{\"level\":\"3\"}", info.get("event_detail"));
    }

    /**
     * Sends a server logout for the user and returns the first code: 0 on success, or otherwise
     * the failure code.
     */
    private int logoutCode(JSONObject user) throws Exception {
        codes.clear();
        new LogoutRequest(user.getString("user_id"), user.getString("token")) {
            protected void onLogoutSuccess() { codes.add(0); }
            protected void onLogoutFailed(int code, String message) { codes.add(code); }
        }.connect();
        await(() -> !codes.isEmpty());
        return codes.get(0);
    }

    @Test
    public void requestCodesReachTheirCallbacksAndARefusedOrderFailsThePayment() throws Exception {
        UnityPlayerActivity activity = startGame();
        JSONObject user = login(activity);
        assertEquals(0, logoutCode(user));
        // The first logout succeeds, while the same token sent again gets -201.
        assertEquals(-201, logoutCode(user));
        BDGameSDK.setPayResult(0);
        // After that logout the server refuses the order, so no order is stored and the payment
        // fails even though Baidu's result is 0.
        activity.Pay(PAY + ",gid:'s1'}");
        await(() -> logged("Payment Failed."));
        assertTrue(server.getOrders().isEmpty());
        assertTrue(sent("PaySuccess").isEmpty());
        server.stop();
        // With the server stopped, the request must report -1.
        assertEquals(-1, logoutCode(user));
    }

    @Test
    public void loginCanBeAskedAgainAfterTheServerWasUnreachable() throws Exception {
        UnityPlayerActivity activity = startGame();
        server.stop();
        // A login against the stopped server logs "Login Failed.". A new server on the same port
        // must then accept a second login, so the failed attempt must not block a later one.
        activity.sdkLogin("");
        await(() -> logged("Login Failed."));
        server = new PlatformServer(URI.create(GalvolinController.getInstance().getExtraAttribute("serverUrl")).getPort());
        server.start();
        login(activity);
    }
}
