/*
 * Tests event dispatch through the platform and the controller's event manager. The first test
 * checks that handlers found by @Handle get matching events, including events of a subclass, until
 * unregistered. It also checks that an IdentityHandler maps codes 0 and 2 to its two callbacks.
 * The second test feeds each result code of each event type to typed handlers and checks which
 * callback each code reaches. It also checks that request handlers answer once and then ignore
 * later events.
 */
package com.galvolin.engine;

import static org.junit.Assert.assertEquals;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.EventManager;
import com.galvolin.entity.User;
import com.galvolin.event.*;
import com.galvolin.event.handler.*;
import com.welsatix.lastknight.AppTestBase;
import com.welsatix.lastknight.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusTest extends AppTestBase {
    /**
     * Every callback appends here in arrival order, and the assertions compare the whole list.
     */
    private final List<Object> log = new ArrayList<>();

    class Base implements EventHandler {
        @Handle(ExitEvent.class)
        private void onExit(ExitEvent e) {
            log.add(e);
        }
    }

    private final UserLoginHandler login = new UserLoginHandler() {
        protected void onLoginSuccess(User user) { log.add("L0"); }
        protected void onUserCancel() { log.add("L1"); }
        protected void onLoginFailed() { log.add("L2"); }
        protected void onTPLoginFailed(String message) { log.add("L3 " + message); }
    };
    private final UserLogoutHandler logout = new UserLogoutHandler() {
        protected void onLogoutSuccess(User user) { log.add("O0"); }
        protected void onUserNotLogin() { log.add("O1"); }
    };
    private final PaymentHandler pay = new PaymentHandler() {
        protected void onPaymentSuccess(PaymentEvent e) { log.add("P0 " + e.getOrderId()); }
        protected void onUserCancel() { log.add("P1"); }
        protected void onPaymentFailed() { log.add("P2"); }
        protected void onUserTokenUnavailable() { log.add("P3"); }
        protected void onServerError() { log.add("P4"); }
        protected void onPaymentProcessing() { log.add("P5"); }
    };
    private final ExitHandler exit = new ExitHandler() {
        protected void onExit() { log.add("E0"); }
        protected void onCancel() { log.add("E1"); }
    };

    private static void dispatch(Object event) {
        GalvolinController.getInstance().getEventManager().dispatchEvent(event);
    }

    @Test
    public void registeredHandlersGetTheirEventsUntilUnregistered() {
        UnityPlayerActivity game = startGame();
        GalvolinPlatform platform = GalvolinPlatform.getInstance();
        // An anonymous subclass, so the annotated method sits in a superclass and lookup has to
        // walk up from the handler's own class.
        Base handler = new Base() {};
        platform.registerEventHandler(handler);
        // An anonymous subclass of ExitEvent must still reach the ExitEvent handler; the
        // IdentityEvent dispatched next must not.
        ExitEvent subEvent = new ExitEvent(0) {};
        dispatch(subEvent);
        dispatch(new IdentityEvent(0));
        platform.unRegisterEventHandler(handler);
        // After unregistering, this event is not recorded, so the log holds only subEvent.
        dispatch(new ExitEvent(1));
        assertEquals(List.of(subEvent), log);
        log.clear();

        platform.Identity(game, new IdentityHandler() {
            protected void onIdentityVerified() { log.add("I0"); }
            protected void onIdentityUnverified() { log.add("I2"); }
        });
        dispatch(new IdentityEvent(0));
        dispatch(new IdentityEvent(2));
        assertEquals(List.of("I0", "I2"), log);
    }

    @Test
    public void handlersRouteCodesAndRequestHandlersAnswerOnce() {
        UnityPlayerActivity game = startGame();
        EventManager events = GalvolinController.getInstance().getEventManager();
        events.registerEventHandler(new AccountEventHandler() {
            protected void onAccountLogin() { log.add("A-in"); }
            protected void onAccountLogout() { log.add("A-out"); }
            protected void onAccountChange() { log.add("A-change"); }
        });
        // Each code maps to one callback; for example, UserLoginEvent 3 carries the message "-21",
        // which arrives as "L3 -21".
        Object[] sent = {new UserLoginEvent(0, null), new UserLoginEvent(1, null), new UserLoginEvent(2, null),
                new UserLoginEvent(3, null, "-21"), new UserLogoutEvent(0, null), new UserLogoutEvent(1, null),
                new PaymentEvent(0, "o1", "p1"), new PaymentEvent(1), new PaymentEvent(2), new PaymentEvent(3),
                new PaymentEvent(4), new PaymentEvent(5), new ExitEvent(0), new ExitEvent(1), new AccountChangeEvent()};
        for (Object event : sent) {
            // Request handlers answer once, so all four are registered again before each dispatch;
            // the account handler stays registered throughout.
            for (EventHandler h : new EventHandler[] {login, logout, pay, exit}) events.registerEventHandler(h);
            events.dispatchEvent(event);
        }
        // With these two requests, the await covers their answers, expected as O1 and E0, which
        // bring the log to 19 entries.
        GalvolinPlatform.getInstance().getUserManager().requestLogout(logout);
        GalvolinPlatform.getInstance().exit(game, exit);
        await(() -> log.size() == 19);
        // These dispatches add nothing to the expected list, because the handlers have already
        // answered.
        dispatch(new UserLogoutEvent(1, null));
        dispatch(new ExitEvent(0));
        assertEquals(List.of("A-in", "L0", "L1", "L2", "L3 -21", "A-out", "O0", "O1", "P0 o1", "P1", "P2", "P3",
                "P4", "P5", "E0", "E1", "A-change", "O1", "E0"), log);
    }
}
