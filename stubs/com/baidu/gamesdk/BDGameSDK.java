/*
 * Stand-in for the Baidu game SDK, a sign-in and billing service that cannot be had here. It
 * answers later on the main thread, as the remote SDK does. Login succeeds with a new uid and
 * token and pay answers unpaid (-31), unless a test's own call set another result; each
 * application start resets both.
 */
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    private static int loginResult;
    private static int payResult;
    private static String loginUid;
    private static String accessToken;
    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static PayOrderInfo lastOrder;

    public static void initApplication(Application application) {
        loginResult = 0;
        payResult = -31;
        loginUid = null;
        accessToken = null;
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
        answer(response, 0, null);
    }

    public static void getAnnouncementInfo(Activity activity) {
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void login(Activity activity, IResponse<Void> response) {
        if (loginResult == 0) {
            loginUid = UUID.randomUUID().toString();
            accessToken = UUID.randomUUID().toString();
        }
        answer(response, loginResult, null);
    }

    public static boolean isLogined() {
        return loginUid != null;
    }

    public static String getLoginUid() {
        return loginUid;
    }

    public static String getLoginAccessToken() {
        return accessToken;
    }

    public static void logout() {
        loginUid = null;
        accessToken = null;
    }

    public static void pay(Activity activity, PayOrderInfo order, String notifyUrl, IResponse<PayOrderInfo> response) {
        lastOrder = order;
        answer(response, payResult, order);
    }

    public static void showFloatView(Activity activity) {
    }

    public static void closeFloatView(Activity activity) {
    }

    public static void gameExit(Activity activity, final OnGameExitListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGameExit();
            }
        });
    }

    /** A test's own setting: the code of the next logins (0 success, -20 cancelled, -21 failed). */
    public static void setLoginResult(int code) {
        loginResult = code;
    }

    /** A test's own setting: the code of the next payments (0 paid, -30 cancelled, -31 failed). */
    public static void setPayResult(int code) {
        payResult = code;
    }

    /** The order of the latest payment, as a test reads it. */
    public static PayOrderInfo getLastOrder() {
        return lastOrder;
    }

    /** The user switched account in the SDK's float window. */
    public static void changeAccount() {
        answer(changeAccountListener, 0, null);
    }

    /** The SDK's session expired. */
    public static void invalidateSession() {
        answer(sessionInvalidListener, 0, null);
    }

    private static <T> void answer(final IResponse<T> response, final int code, final T data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(code, "", data);
            }
        });
    }
}
