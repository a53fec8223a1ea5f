/*
 * Tests the controller and its user-session manager through a catch-all handler that records every
 * dispatched event. It covers the events sent when one login replaces another, and how each kind
 * of login notification sets the active user. It also covers the history names and the cached user
 * that a freshly built session manager reads back. The last test covers the toast, dp conversion,
 * active-context tracking, exiting and release.
 */
package com.galvolin.engine.controller;

import static org.junit.Assert.*;

import android.app.Activity;

import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.entity.User;
import com.galvolin.event.*;
import com.galvolin.event.handler.EventHandler;
import com.welsatix.lastknight.AppTestBase;
import com.welsatix.lastknight.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class GalvolinControllerTest extends AppTestBase {
    private final List<Object> got = new ArrayList<>();
    private GalvolinController c;

    /**
     * Registered for Object, so every event lands in got in dispatch order.
     */
    private UnityPlayerActivity startRecording() {
        UnityPlayerActivity game = startGame();
        c = GalvolinController.getInstance();
        c.getEventManager().registerEventHandler(new EventHandler() {
            @Handle(Object.class)
            void on(Object event) {
                got.add(event);
            }
        });
        return game;
    }

    /**
     * Joins five user fields; absent third-platform fields print as "null".
     */
    private static String describe(User u) {
        return u.getUserId() + " " + u.getDisplayName() + " " + u.getToken() + " " + u.getThirdPlatformName() + " "
                + u.getThirdPlatformUserId();
    }

    /**
     * A new manager initialised from the shipped config sees only stored state, which is how the
     * tests stand in an app restart.
     */
    private UserSessionManager restartedSession() {
        UserSessionManager session = new UserSessionManager();
        session.init(GalvolinRunConfig.initFromXML(app));
        return session;
    }

    @Test
    public void loginsDispatchLogoutLoginAndSwitchInOrder() {
        startRecording();
        UserSessionManager session = c.getUserSession();
        session.notifyLoginSuccess("u1", "Ann", "t1", null, null);
        User first = session.getActiveUser();
        session.notifyLoginSuccess("u2", "Bob", "t2", null, null);
        // Five events: the first login gives a login and a switch from no user, and the second
        // gives the first user's logout, the new login and a switch from first to second.
        assertEquals(5, got.size());
        assertSame(first, ((UserLoginEvent) got.get(0)).getUser());
        SwitchUserEvent sw = (SwitchUserEvent) got.get(1);
        assertNull(sw.getPrevious());
        assertSame(first, sw.getCurrent());
        assertSame(first, ((UserLogoutEvent) got.get(2)).getUser());
        assertSame(session.getActiveUser(), ((UserLoginEvent) got.get(3)).getUser());
        sw = (SwitchUserEvent) got.get(4);
        assertSame(first, sw.getPrevious());
        assertSame(session.getActiveUser(), sw.getCurrent());
    }

    @Test
    public void sessionCallsKeepUsersHistoryAndCache() {
        startRecording();
        UserSessionManager session = c.getUserSession();
        c.notifyGuestLoginSuccess("g1", "gToken", "Guest");
        assertEquals("g1 Guest gToken null null", describe(session.getActiveUser()));
        c.notifyNormalLoginSuccess("hist", "name", null, "n1", "Norm", "nToken");
        assertEquals("n1 Norm nToken null null", describe(session.getActiveUser()));
        session.saveHistoryUserName("hist");
        assertEquals(List.of("hist"), session.getHistoryUserNames());
        c.notifyNormalLoginSuccess("", "name", null, "n2", "Norm", "nToken");
        session.removeHistoryUserName("hist");
        // "name" entered history through the login with an empty first argument, since it was
        // absent after "hist" was saved.
        assertEquals(List.of("name"), session.getHistoryUserNames());
        c.notifyTokenLoginSuccess("t1", "Tok", "tToken", "baidu", "b1");
        assertEquals("t1 Tok tToken baidu b1", describe(session.getActiveUser()));
        // A registration dispatches UserRegisterEvent as the latest event.
        c.notifyRegisterSuccess("r1", "baidu", "b2");
        assertTrue(got.get(got.size() - 1) instanceof UserRegisterEvent);

        UserSessionManager restarted = restartedSession();
        // The restarted session reads back the last user's id, name and token, but its
        // third-platform fields come back null.
        assertEquals("t1 Tok tToken null null", describe(restarted.getCachedUser()));
        restarted.clearCachedUser();
        // The clear is stored, so yet another fresh manager finds no cached user.
        assertNull(restartedSession().getCachedUser());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void servicesToastConvertFollowActivitiesAndRelease() {
        UnityPlayerActivity game = startRecording();
        c.showToast("hello");
        await(() -> "hello".equals(ShadowToast.getTextOfLatestToast()));
        // At hdpi density 1.5, 3dp is 4.5px, and the expected 4 shows the fraction is dropped.
        assertEquals(4, c.dp2px(3));
        assertSame(game, c.getActiveContext());
        var other = Robolectric.buildActivity(Activity.class).setup();
        // The active context follows the most recently started activity and falls back to the game
        // once the other is destroyed.
        assertSame(other.get(), c.getActiveContext());
        other.pause().stop().destroy();
        assertSame(game, c.getActiveContext());
        c.requestExitContext();
        // requestExitContext finishes the game activity.
        assertTrue(game.isFinishing());

        GalvolinPlatform.release();
        // Release dispatches PlatformReleaseEvent as its last event, and afterwards both
        // singletons throw when asked for.
        assertTrue(got.get(got.size() - 1) instanceof PlatformReleaseEvent);
        assertThrows(RuntimeException.class, GalvolinPlatform::getInstance);
        assertThrows(RuntimeException.class, GalvolinController::getInstance);
    }
}
