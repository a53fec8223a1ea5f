/*
 * Keeps the login session: the active user in memory, a cached user saved in one preferences file,
 * and a history of usernames in another. init opens both files and reloads the cached user, so it
 * must run before any load, save, clear or history call; release drops the files again.
 * notifyLoginSuccess stores the token, saves the new user, and dispatches login and switch events,
 * plus a logout event when it replaces a user. It then shows the toolbar and starts the badge,
 * notify and delayed anti-addiction requests. requestLogout clears state locally and lets
 * LogoutRequestHandler report the result.
 */
package com.galvolin.engine.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.bugly.crashreport.CrashReport;
import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.manager.ManagerModule;
import com.galvolin.entity.User;
import com.galvolin.event.SwitchUserEvent;
import com.galvolin.event.UserLoginEvent;
import com.galvolin.event.UserLogoutEvent;
import com.galvolin.event.UserRegisterEvent;
import com.galvolin.utils.Debug;

import java.util.ArrayList;

public class UserSessionManager implements ManagerModule {
    /**
     * Holds the cached user's id, token and display name under fixed keys.
     */
    private SharedPreferences userInfoPrefs;
    /**
     * User of the current login. It is null until notifyLoginSuccess, and null again after
     * requestLogout or clearLoginState.
     */
    private User activeUser;
    /**
     * Last logged-in user as saved to disk, possibly from an earlier run through loadCachedUser,
     * so it can be set while activeUser is null.
     */
    private User cachedUser;
    private SharedPreferences usernamePrefs;
    /**
     * Token of the current login. clearLoginState clears it; requestLogout does not.
     */
    private String loginToken;


    public User getCachedUser() {
        return cachedUser;

    }

    /**
     * 发送注销事件，隐藏工具栏
     */
    public void notifyLogout(User user) {
        GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLogoutEvent(0, user));
        GalvolinPlatform.getInstance().getToolbarManager().hide();
    }

    /**
     * 记录账号
     */
    public void saveHistoryUserName(String username) {
        SharedPreferences.Editor editor = this.usernamePrefs.edit();
        // Storing the name as its own key makes the key set the history list, so saving a name
        // twice keeps one entry.
        editor.putString(username, username);
        editor.commit();
    }

    /**
     * 发送一个注册事件
     */
    public void notifyRegister(String userId, String thirdPlatformName, String thirdPlatformUserId) {

        // The registered user has the literal id "NO_UID" and token "NO_TOKEN",
        // thirdPlatformUserId in the display-name slot, and no third-party fields.
        UserInfo userInfo = new UserInfo("NO_UID", thirdPlatformUserId, "NO_TOKEN", null, null);
        GalvolinController.getInstance().getEventManager().dispatchEvent(new UserRegisterEvent(userInfo));
    }

    /**
     * 成功登陆的执行方法
     */
    public void notifyLoginSuccess(String userId, String userName, String loginToken, String thirdPlatformName, String thirdPlatformUserId) {
        this.loginToken = loginToken;
        CrashReport.setUserId(userId);
        Debug.i("UserSession", "notify Login Success");

        UserInfo userInfo = new UserInfo(userId, userName, loginToken, thirdPlatformName, thirdPlatformUserId);
        // The new user replaces the cached copy and is saved to disk before any event is
        // dispatched.
        this.cachedUser = userInfo;
        saveCachedUser();


        // A first login dispatches login, then a switch from null. A login over an existing
        // session first dispatches logout for the previous user, three events in all.
        if (this.activeUser == null) {
            this.activeUser = userInfo;
            //登陆事件
            GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(0, userInfo));

            // 切换用户
            GalvolinController.getInstance().getEventManager().dispatchEvent(new SwitchUserEvent(null, userInfo));
        } else {
            User previousUser = this.activeUser;
            // activeUser is replaced before dispatch, so listeners calling getActiveUser already
            // see the new user.
            this.activeUser = userInfo;
            //登出事件
            GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLogoutEvent(0, previousUser));
            //登陆事件
            GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLoginEvent(0, userInfo));
            //切换用户事件
            GalvolinController.getInstance().getEventManager().dispatchEvent(new SwitchUserEvent(previousUser, userInfo));
        }
        //显示工具栏
        GalvolinPlatform.getInstance().getToolbarManager().show();


        Debug.i("notifyLoginSuccess");
        Debug.e("SDK version=2.3.4");
        // After the toolbar is shown, the badge and notify requests (count 10) start, and the
        // anti-addiction check is posted to the main thread 1000 ms later.
        GalvolinController.getInstance().requestBadge();//获取角标
        GalvolinController.getInstance().requestNotify(10);
        GalvolinController.getInstance().post2MainThreadDelayed(new AntiAddictionCheckTask(this), 1000L);
    }

    /**
     * 存储userid,token,name
     */
    public void saveCachedUser() {
        // With no cached user, nothing is written and the file keeps its old contents.
        if (this.cachedUser != null) {
            Debug.d("UserSession", "saveCachedUser userId = " + this.cachedUser.getUserId());
            SharedPreferences.Editor editor = this.userInfoPrefs.edit();
            // loadCachedUser reads back these three keys. Third-party fields are not saved, so a
            // reloaded user has them null.
            editor.putString("SEVENGA_USER_ID", this.cachedUser.getUserId());
            editor.putString("SEVENGA_LOGIN_TOKEN", this.cachedUser.getToken());
            editor.putString("SEVENGA_DISPLAY_NAME", this.cachedUser.getDisplayName());
            editor.commit();
        }
    }

    /**
     * 删除记录的username
     */
    public void removeHistoryUserName(String name) {
        SharedPreferences.Editor editor = this.usernamePrefs.edit();
        editor.remove(name);
        editor.commit();
    }

    /**
     * 清除记录的登陆数据
     */
    public void clearCachedUser() {
        SharedPreferences.Editor editor = this.userInfoPrefs.edit();
        // clear removes every key in the user-info file; the username history file is untouched.
        editor.clear();
        editor.commit();
    }

    /**
     * 取出登陆数据，然后再创建对象
     */
    public void loadCachedUser() {
        String userId = this.userInfoPrefs.getString("SEVENGA_USER_ID", null);
        String token = this.userInfoPrefs.getString("SEVENGA_LOGIN_TOKEN", null);
        String displayName = this.userInfoPrefs.getString("SEVENGA_DISPLAY_NAME", null);
        Debug.d("UserSession-loadCachedUser", "userId = " + userId);
        // The user is rebuilt only if both id and token exist. A missing display name stays null,
        // and if either is absent, cachedUser keeps its prior value.
        if ((userId != null) && (token != null)) {
            UserInfo userInfo = new UserInfo(userId, displayName, token, null, null);
            this.cachedUser = userInfo;
        }
    }

    /**
     * 获取记录的账号列表
     */
    public ArrayList<String> getHistoryUserNames() {
        Debug.d("UserSession-getHistoryUserName", "size = " + this.usernamePrefs.getAll().size());
        ArrayList<String> names = new ArrayList<String>();
        // Only the keys are returned, in whatever order the preferences map gives them; an empty
        // file gives an empty list.
        names.addAll(this.usernamePrefs.getAll().keySet());
        return names;
    }

    public String getLoginToken() {
        return this.loginToken;
    }

    /**
     * Clears only the in-memory session; cachedUser and both files stay as they are.
     */
    public void clearLoginState() {
        this.loginToken = null;
        this.activeUser = null;
    }

    /**
     * 取用户信息
     */
    public User getActiveUser() {
        return this.activeUser;
    }

    public void notifyForcedLogout() {
        // Type 1 with a null user marks a forced logout, unlike the type-0 event with a user that
        // notifyLogout sends.
        GalvolinController.getInstance().getEventManager().dispatchEvent(new UserLogoutEvent(1, null));
        GalvolinPlatform.getInstance().getToolbarManager().hide();
    }

    @Override
    public void init(GalvolinRunConfig runConfig) {
        // Both files must be open before loadCachedUser or any save runs.
        this.userInfoPrefs = runConfig.getContext().getSharedPreferences("SEVENGA_USERINFO", Context.MODE_PRIVATE);
        this.usernamePrefs = runConfig.getContext().getSharedPreferences("SEVENGA_USERNAME", Context.MODE_PRIVATE);
        Debug.i("UserSession", "init");
        // Runs once both files are open, so a user from an earlier run is available from
        // getCachedUser right after init.
        loadCachedUser();
    }

    @Override
    public void release() {

        // After this, any method that reads or writes either file throws NullPointerException
        // until init runs again.
        this.userInfoPrefs = null;
        this.usernamePrefs = null;
    }

    public void requestLogout() {

        // Session and saved user are cleared before the network call, so they are gone whatever
        // the server answers.
        if (this.activeUser != null) {
            User user = this.activeUser;

            this.activeUser = null;
            this.cachedUser = null;
            clearCachedUser();
            new LogoutRequestHandler(this, user.getUserId(), user.getToken(), user).connect();

        } else {

            // With no active session, no request is sent and the forced-logout event fires at
            // once.
            notifyForcedLogout();
        }

    }

    /**
     * User built from login or cached data; its fields have no setters and stay fixed after
     * construction.
     */
    private final class UserInfo implements User {

        private String token;
        private String userId;
        private String displayName;
        private String thirdPlatformName;
        private String thirdPlatformUserId;

        public UserInfo(String userId, String displayName, String token, String thirdPlatformName, String thirdPlatformUserId) {
            this.token = token;
            this.userId = userId;
            this.displayName = displayName;
            this.thirdPlatformName = thirdPlatformName;
            this.thirdPlatformUserId = thirdPlatformUserId;
        }

        /**
         * Equality uses only userId, so two logins with the same id but different tokens are
         * equal, and a null id equals only another null id.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (null == other) {
                return false;
            }
            if (other.getClass() != getClass()) {
                return false;
            }

            UserInfo otherUser = (UserInfo) other;
            if (this.userId == null) {
                if (otherUser.userId != null) {
                    return false;
                }
            } else if (!(this.userId.equals(otherUser.userId))) {
                return false;
            }
            return true;
        }

        @Override
        public String getDisplayName() {
            return this.displayName;
        }

        @Override
        public String getThirdPlatformName() {
            return this.thirdPlatformName;
        }

        @Override
        public String getThirdPlatformUserId() {
            return this.thirdPlatformUserId;
        }

        @Override
        public String getThirdPlatfromUserId() {
            // Returns the same field as getThirdPlatformUserId.
            return this.thirdPlatformUserId;
        }

        @Override
        public String getToken() {
            return this.token;
        }

        @Override
        public String getUserId() {
            return this.userId;
        }

        @Override
        public int hashCode() {
            int idHash;
            if (this.userId == null) {
                idHash = 0;
            } else {
                idHash = this.userId.hashCode();
            }
            // The hash depends only on userId, matching equals: a null id gives 31, and an id
            // whose hash is h gives h + 31.
            return idHash + 31;

        }
    }
}
