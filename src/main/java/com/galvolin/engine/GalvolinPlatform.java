/*
 * Central singleton facade of the SDK. The static init reads the run config, records the current
 * activity and checks runtime permissions. It then builds either this class or a proxy subclass
 * named by the extraSDK attribute, and starts the version check or the init-complete thread that
 * reports back through the stored callback. Instance methods forward activity lifecycle calls to
 * the controller's event manager as events, and expose the managers. They also run the exit
 * dialog, whose PlatformExitCallback dispatches ExitEvent results to registered handlers. Callers
 * must run init before getInstance or any instance method, and release clears the singleton again.
 */
package com.galvolin.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.impl.MileVioPaymentManagerImpl;
import com.galvolin.engine.manager.impl.ToolBarManagerImpl;
import com.galvolin.engine.manager.impl.UserManagerImpl;
import com.galvolin.event.ExitEvent;
import com.galvolin.event.exevent.ActivityBackPressedEvent;
import com.galvolin.event.exevent.ActivityConfigurationChangedEvent;
import com.galvolin.event.exevent.ActivityNewIntentEvent;
import com.galvolin.event.exevent.ActivityPauseEvent;
import com.galvolin.event.exevent.ActivityRestartEvent;
import com.galvolin.event.exevent.ActivityResultEvent;
import com.galvolin.event.exevent.ActivityResumeEvent;
import com.galvolin.event.exevent.ActivityStartEvent;
import com.galvolin.event.exevent.ActivityStopEvent;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.event.handler.ExitHandler;
import com.galvolin.event.handler.IdentityHandler;
import com.galvolin.manager.ExceptionManager;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.ShareManager;
import com.galvolin.manager.ToolBarManager;
import com.galvolin.manager.TrackManager;
import com.galvolin.manager.UserManager;
import com.galvolin.ui.ExitDialog;
import com.galvolin.utils.Debug;
import com.galvolin.utils.NotProguard;
import com.galvolin.utils.GalvolinString;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GalvolinPlatform implements NotProguard {

    /**
     * Set by the static init and cleared by release. getInstance throws while it is null, so every
     * method that goes through getInstance must run between those two calls.
     */
    protected static GalvolinPlatform instance;

    protected PaymentManager paymentManager;
    protected UserManager userManager;
    protected ToolBarManager toolbarManager;
    /**
     * Kept for the version-check and init-complete threads, which report the final result code
     * through it.
     */
    protected PlatformInitCompleteCallback callback;
    /**
     * Set once this instance has started its version check, so a permission answer does not
     * start it again.
     */
    protected boolean versionCheckStarted;

    /**
     * 所有实现派生的初始化都必须使用此contructor 实现初始化
     */
    protected GalvolinPlatform(GalvolinRunConfig config, PlatformInitCompleteCallback callback) {
        this.callback = callback;
        // createManager is protected and called from this constructor. A proxy subclass that
        // overrides it therefore runs before that subclass's own field initializers.
        createManager();

    }

    /**
     * 获取中心实例
     */
    public static GalvolinPlatform getInstance() {
        if (instance == null) {
            Debug.e("GalvolinPlatform", "GalvolinPlatform has not init");
            throw new RuntimeException("GalvolinPlatform has not init.");
        }

        return instance;
    }

    /**
     * 初始化SDK中心
     *
     * @param context  应用当前的activity引用
     * @param callback 初始化完成的回调函数
     */
    public static void init(Context context,
                            PlatformInitCompleteCallback callback) {
        // Any exception here, including the cast when context is not an Activity, is logged and
        // turned into INIT_FAILED for the callback instead of propagating.
        try {
            GalvolinController.getInstance().getActivityManager()
                    .setCurrentActivity((Activity) context);
            GalvolinRunConfig config = GalvolinRunConfig
                    .initFromXML(context);
            init(config, callback);
        } catch (Exception e) {
            Debug.w(e);
            Debug.w("GalvolinPlatform", " init failed ");
            if (callback != null) {
                callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
            }
        }
    }

    /**
     * 根据运行配置初始化SDK中心，配置了extraSDK时加载对应的平台代理
     */
    public static void init(GalvolinRunConfig config,
                            PlatformInitCompleteCallback callback) {
        // extraSDK picks a proxy class by name, so "Xyz" loads
        // com.galvolin.engine.sdkproxy.XyzPlatformProxy. A null, blank or "Galvolin" value (any
        // case) uses this class directly.
        String extraSDK = config.getExtraAttribute("extraSDK");
        // For example, extraSDK " " or "galvolin" takes the default branch, while "Xyz" takes the
        // proxy branch.
        if (extraSDK != null && !extraSDK.trim().equals("") && !extraSDK.equalsIgnoreCase("Galvolin")) {
            try {
                // The third-platform flag is set before checkPermissions, so PermissionHelper sees
                // it and skips the first-start overlay request for proxies.
                GalvolinController.getInstance().setThirdPlatform(true);
                PermissionHelper.checkPermissions(config.getContext());
                Class<?> clsImpl = Class.forName("com.galvolin.engine.sdkproxy." + extraSDK
                        + "PlatformProxy");

                // getConstructor finds only public constructors. The proxy therefore needs a
                // public one taking exactly (GalvolinRunConfig, PlatformInitCompleteCallback). A
                // missing class or constructor lands in the catch below as INIT_FAILED.
                Constructor<?> constructor = clsImpl.getConstructor(
                        GalvolinRunConfig.class,
                        PlatformInitCompleteCallback.class);
                instance = (GalvolinPlatform) constructor.newInstance(config,
                        callback);
                // The version check starts right after the instance exists, which sets
                // versionCheckStarted before any permission answer can arrive through
                // onRequestPermissionsResult.
                instance.checkVersion(config.enableCheckVersion());
                GalvolinController.getInstance().requestNotify(15);

            } catch (Exception e) {
                // Reflection and constructor failures are only logged and reported. The callback
                // is optional here.
                Debug.w("GalvolinPlatform", "Init SDK Failed : " + extraSDK);
                Debug.w(e);
                if (callback != null)
                    callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
            }
        } else {
            // Unlike the proxy branch, this one has no catch. An exception here propagates to the
            // caller, and when called from init(Context) it becomes INIT_FAILED.
            PermissionHelper.checkPermissions(config.getContext());
            instance = new GalvolinPlatform(config, callback);
            instance.checkVersion(config.enableCheckVersion());
            GalvolinController.getInstance().requestNotify(15);
        }
    }

    /**
     * SDK退出，释放资源
     */
    public static void release() {
        Debug.i("GalvolinPlatform", "release");
        // The controller is released first, then the toolbar. Once instance is null, getInstance
        // throws until init runs again.
        GalvolinController.release();
        if (instance != null) {
            if (instance.toolbarManager != null) {
                instance.toolbarManager.release();
            }
            instance = null;
        }
    }

    /**
     * 用户中心的回调函数，当用户登陆状态改变时。由此回调告知 tivicloud用户信息。
     */
    public void Identity(Activity activity, IdentityHandler callback) {
        // Only registers the handler with the event manager so it receives later identity events.
        // A null handler is ignored.
        if (callback != null) {
            GalvolinController.getInstance().getEventManager()
                    .registerEventHandler(callback);
        }
    }

    /**
     * errCode NETWORK_FAILED selects the network-error texts. Every other code gets the generic
     * failure texts.
     */
    protected void checkFaild(int errCode, String result) {

        String title = (errCode == PlatformInitCompleteCallback.NETWORK_FAILED ? GalvolinString.update_check_title_net_error : GalvolinString.update_check_title_failed);
        String content = (errCode == PlatformInitCompleteCallback.NETWORK_FAILED ? GalvolinString.update_check_content_net_error : GalvolinString.update_check_content_failed);

        // The retry dialog is posted to the main thread with this platform attached, rather than
        // shown directly.
        GalvolinController.getInstance().post2MainThread(
                new RetryDialogTask(this, title, content));

    }

    /**
     * 检查更新
     */
    protected void checkVersion(boolean enableCheck) {
        // The flag is set whether or not checking is enabled. With checking off,
        // InitCompleteThread runs instead of CheckVersionThread.
        versionCheckStarted = true;
        if (enableCheck) {
            new CheckVersionThread(this).start();
        } else {
            new InitCompleteThread(this).start();
        }
    }

    /**
     * 创建各类管理器
     */
    protected void createManager() {
        this.userManager = new UserManagerImpl();
        this.paymentManager = new MileVioPaymentManagerImpl();
        // The toolbar manager is built from the controller's context, which GalvolinApplication
        // initializes in onCreate.
        this.toolbarManager = new ToolBarManagerImpl(GalvolinController
                .getInstance().getContext());
    }

    protected void doExit(Activity pAct) {
        // Confirm and cancel in the dialog reach notifyExitSuccess and notifyCancelExit through
        // PlatformExitCallback. The method is protected, so a proxy subclass can override it.
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.show(pAct, new PlatformExitCallback(this));
    }

    /**
     * 退出中心。当点用退出函数的时候，会显示退出中心，能可以根据用户的操作释放资源。 pAct 应用当前的activity引用
     * callback 退出中心的函数引用
     */
    public void exit(Activity pAct, ExitHandler callback) {
        // The handler is registered before the dialog is shown, so the ExitEvent from either
        // button reaches it.
        if (callback != null) {
            GalvolinController.getInstance().getEventManager()
                    .registerEventHandler(callback);
        }
        doExit(pAct);
    }

    public String getAppID() {
        Debug.i("GalvolinPlatform", "getAppID = " + GalvolinController.getInstance().getAppId());
        return GalvolinController.getInstance().getAppId();
    }

    public String getChannel() {
        Debug.i("GalvolinPlatform", "getChannel = " + GalvolinController.getInstance().getChannelId());
        return GalvolinController.getInstance().getChannelId();
    }

    public String getChannelID() {
        // Alias of getChannel, including its log line.
        return getChannel();
    }

    public ExceptionManager getExceptionManager() {
        return GalvolinController.getInstance().getExceptionManager();
    }

    public PaymentManager getPaymentManager() {
        return this.paymentManager;
    }

    public ShareManager getShareManager() {
        return GalvolinController.getInstance().getShareManager();
    }

    public ToolBarManager getToolbarManager() {
        return toolbarManager;
    }

    public TrackManager getTrackManager() {
        return GalvolinController.getInstance().getTrackManager();
    }

    public UserManager getUserManager() {
        return this.userManager;
    }

    /**
     * 把版本信息传给插件中心并跳出UI
     */
    protected void newVersion(JSONObject data) {
        // The version data goes unchanged into an UpdateDialogTask that is posted to the main
        // thread.
        GalvolinController.getInstance().post2MainThread(
                new UpdateDialogTask(this, data));
    }

    /**
     * 用户中止操作。
     */
    protected void notifyCancelExit() {
        // Cancellation is dispatched as ExitEvent code 1, while notifyExitSuccess uses code 0.
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ExitEvent(1));
    }

    /**
     * 用户中心 退出成功后回调函数调用
     */
    protected void notifyExitSuccess() {
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ExitEvent(0));

    }

    /**
     * 处理activity的回退事件
     */
    public void onActivityBackPressed() {
        Debug.i("GalvolinPlatform", "onActivityBackPressed");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityBackPressedEvent());
    }

    /**
     * 操作系统的配置改变（例如重力感应导致屏幕旋转） 派生类的activity事件
     */
    public void onActivityConfigurationChanged(Configuration newConfig) {
        Debug.i("GalvolinPlatform", "onActivityConfigurationChanged");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityConfigurationChangedEvent(newConfig));
    }

    /**
     * 当页面收到新的Intent后，此函数就会被调用 派生类的activity事件
     */
    public void onActivityNewIntent(Intent pData) {
        Debug.i("GalvolinPlatform", "onActivityNewIntent");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityNewIntentEvent(pData));
    }

    /**
     * 当页面暂停时，此函数就会被调用 处理activity的暂停事件
     */
    public void onActivityPause() {
        Debug.i("GalvolinPlatform", "onActivityPause");
        // The toolbar is reached through getInstance rather than this, so a pause after release
        // throws RuntimeException before the pause event and the stats report are sent.
        getInstance().getToolbarManager().hide();
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityPauseEvent());
        GalvolinController.getInstance().postLifeStats(3);
    }

    /**
     * 当页面重新开始时，此函数就会被调用 处理activity的重启事件
     */
    public void onActivityRestart() {
        Debug.i("GalvolinPlatform", "onActivityRestart");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityRestartEvent());

    }

    /**
     * activity结果回调。 pRequestCode ：请求处理类码 pResultCode
     * 请求结果类码 pData 结果返回的数据
     */
    public void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
        Debug.i("GalvolinPlatform", "onActivityResult");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(
                        new ActivityResultEvent(pRequestCode, pResultCode, pData));
    }

    /**
     * 当页面继续时，此函数就会被调用
     * 处理activity的唤起事件
     */
    @SuppressLint("NewApi")
    public void onActivityResume() {
        Debug.i("GalvolinPlatform", "onActivityResume");
        // Mirrors onActivityPause: the toolbar is shown, the resume event is dispatched, and stats
        // are reported with 2 instead of 3.
        getInstance().getToolbarManager().show();
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityResumeEvent());
        GalvolinController.getInstance().postLifeStats(2);


    }

    /**
     * 当页面开始时，此函数就会被调用 处理activity的开始事件
     */
    public void onActivityStart() {
        Debug.i("GalvolinPlatform", "onActivityStart");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityStartEvent());
    }

    /**
     * 当页面停止时，此函数就会被调用 处理activity的停止事件
     */
    public void onActivityStop() {
        Debug.i("GalvolinPlatform", "onActivityStop");
        GalvolinController.getInstance().getEventManager()
                .dispatchEvent(new ActivityStopEvent());
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Debug.i("GalvolinPlatform", "onRequestPermissionsResult");
        // The helper works out granted or denied and tells its listener. The version-check flag is
        // then read from the static instance, not from this.
        PermissionHelper.onPermissionsResult(requestCode, permissions, grantResults, GalvolinController.getInstance().getContext());
        // Starts the update check after a permission answer, granted or not, only when init has
        // not started it already.
        if (!instance.versionCheckStarted)
            instance.checkVersion(true);
    }

    /**
     * 注册事件调用函数
     *
     * @param pEventHandler 要注册的事件处理器
     */
    public void registerEventHandler(EventHandler pEventHandler) {
        Debug.i("GalvolinPlatform", "registerEventHandler");
        GalvolinController.getInstance().getEventManager()
                .registerEventHandler(pEventHandler);
    }

    public void sendActionInfo(String eventName, String actionType,
                               Map<String, String> detail) {
        // The detail map is flattened into one JSON string. For example, {level=3} is sent as
        // params {event_detail="{\"level\":\"3\"}"}.
        JSONObject json = new JSONObject(detail);
        Map<String, String> params = new HashMap<>();
        params.put("event_detail", json.toString());
        GalvolinController.getInstance().getStatisticManager()
                .postActionInfo(eventName, actionType, params);
    }

    /**
     * 解注册事件调用函数
     *
     * @param pEventHandler 要解除注册的事件处理器
     */
    public void unRegisterEventHandler(EventHandler pEventHandler) {
        Debug.i("GalvolinPlatform", "unRegisterEventHandler");
        GalvolinController.getInstance().getEventManager()
                .unregisterEventHandler(pEventHandler);
    }

    /**
     * Result codes passed to onPlatformInitComplete. SUCCESS is 0 and every failure is negative.
     * checkFaild tells NETWORK_FAILED apart from the other codes.
     */
    public interface PlatformInitCompleteCallback extends NotProguard {
        int NETWORK_FAILED = -1;
        int INIT_FAILED = -2;
        int WRONG_CONFIG = -3;
        int SUCCESS = 0;

        void onPlatformInitComplete(int code);
    }

}
