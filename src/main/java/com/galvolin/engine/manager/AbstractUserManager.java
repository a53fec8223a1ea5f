/*
 * Shared flow for platform logins. Each request stores the activity when it has one and registers
 * its non-null handler with the event manager, so the handler hears the outcome, and then calls
 * the subclass hook. Subclasses report a cancelled or failed login through notify methods, which
 * dispatch UserLoginEvent with code 1 or 2 and no user. updateGameUserInfo flattens a role's info
 * into string parameters and sends them to the statistics manager.
 */
package com.galvolin.engine.manager;

import android.app.Activity;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.entity.BalaceInfo;
import com.galvolin.event.UserLoginEvent;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.event.handler.UserLoginHandler;
import com.galvolin.event.handler.UserLogoutHandler;
import com.galvolin.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers each request's handler, then leaves the platform's work to doLogin, doLogout and
 * doSwitchUser.
 */
public abstract class AbstractUserManager implements UserManager {

    private Activity activity;

    @Override
    public void requestLogin(Activity activity, UserLoginHandler handler) {
        // The activity is stored before doLogin because subclasses build their UI on it through
        // getActivityContext.
        this.activity = activity;
        register(handler);
        doLogin();
    }

    @Override
    public void requestLogout(UserLogoutHandler handler) {
        // Logout takes no activity, so getActivityContext keeps returning the one from the last
        // login or switch.
        register(handler);
        doLogout();
    }

    @Override
    public void requestSwitchUser(Activity activity, UserLoginHandler handler) {
        this.activity = activity;
        register(handler);
        doSwitchUser();
    }

    /**
     * Reports the role to the server as a statistic named "game_user_info", whose action type is
     * the role's type (e.g. "CreateRole").
     */
    @Override
    public void updateGameUserInfo(GameUserInfo info) {
        // Every value is sent as a string; the numeric level is converted, and the other getters'
        // values are put in as they are.
        Map<String, String> params = new HashMap<String, String>();
        params.put("role_id", info.getUserId());
        params.put("role_name", info.getUsername());
        params.put("server_id", info.getServerId());
        params.put("server_name", info.getServerName());
        params.put("role_level", String.valueOf(info.getUserLevel()));
        params.put("role_create_at", info.getRoleCreateAt());
        // Each balance entry becomes an object under its own key, e.g. key "gold" gives
        // {"gold":{"id":..,"name":..,"amount":..}}, sent as one JSON string; a null balance leaves
        // the "balance" key out.
        if (info.getBalance() != null) {
            Map<String, Object> balance = new HashMap<String, Object>();
            for (Map.Entry<String, BalaceInfo> entry : info.getBalance().entrySet()) {
                Map<String, String> value = new HashMap<String, String>();
                value.put("id", entry.getValue().getId());
                value.put("name", entry.getValue().getName());
                value.put("amount", entry.getValue().getAmount());
                balance.put(entry.getKey(), value);
            }
            params.put("balance", new JSONObject(balance).toString());
        }
        if (info.getExtraData() != null) {
            // The extra data is sent as one JSON text under "extra", and only when it is present.
            params.put("extra", new JSONObject(info.getExtraData()).toString());
        }
        // postActionInfo copies these params and adds event_name and action_type before posting.
        GalvolinController.getInstance().getStatisticManager()
                .postActionInfo("game_user_info", info.getType(), params);
    }

    protected Activity getActivityContext() {
        return activity;
    }

    protected void notifyLoginCancel() {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(1, null));
    }

    protected void notifyLoginFailed() {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(2, null));
    }

    /**
     * Null handlers are skipped, so a request may be made without one.
     */
    private void register(EventHandler handler) {
        if (handler != null) {
            GalvolinController.getInstance().getEventManager().registerEventHandler(handler);
        }
    }

    protected abstract void doLogin();

    protected abstract void doLogout();

    protected abstract void doSwitchUser();
}
