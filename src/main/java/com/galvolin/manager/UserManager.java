/*
 * Requests login, logout and user switch, each answered through a handler that unregisters itself
 * at its first event, and reports the game's role to the platform. Login and switch take an
 * Activity; logout does not. GameUserInfo is a mutable holder filled through setters, with numeric
 * level, text fields and two maps stored as passed.
 */
package com.galvolin.manager;

import android.app.Activity;

import com.galvolin.entity.BalaceInfo;
import com.galvolin.event.handler.UserLoginHandler;
import com.galvolin.event.handler.UserLogoutHandler;

import java.util.Map;

public interface UserManager {
    /**
     * The handler's first UserLoginEvent ends the request, whatever its code.
     */
    void requestLogin(Activity activity, UserLoginHandler handler);

    void requestLogout(UserLogoutHandler handler);

    /**
     * Takes a UserLoginHandler, so a switch ends with a UserLoginEvent just as a login does.
     */
    void requestSwitchUser(Activity activity, UserLoginHandler handler);

    void updateGameUserInfo(GameUserInfo info);

    /**
     * The game's role, reported to the platform's server.
     */
    class GameUserInfo {
        private String userId;
        private String username;
        private String serverId;
        private String serverName;
        /**
         * An int here, unlike the String gameUserLevel of PaymentRequest.
         */
        private int userLevel;
        /**
         * Kept as the caller gives it; nothing here parses or checks its format.
         */
        private String roleCreateAt;
        private String type;
        /**
         * Maps a String key to a BalaceInfo holding an id, a name and an amount, the amount kept
         * as a String.
         */
        private Map<String, BalaceInfo> balance;
        /**
         * Free-form String pairs stored by reference.
         */
        private Map<String, String> extraData;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public String getRoleCreateAt() {
            return roleCreateAt;
        }

        public void setRoleCreateAt(String roleCreateAt) {
            this.roleCreateAt = roleCreateAt;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Map<String, BalaceInfo> getBalance() {
            return balance;
        }

        /**
         * Keeps the caller's map itself without copying it, so later changes by the caller show
         * through.
         */
        public void setBalance(Map<String, BalaceInfo> balance) {
            this.balance = balance;
        }

        public Map<String, String> getExtraData() {
            return extraData;
        }

        /**
         * Keeps the caller's map itself without copying it, so later changes by the caller show
         * through.
         */
        public void setExtraData(Map<String, String> extraData) {
            this.extraData = extraData;
        }
    }
}
