/*
 * Holds the process-wide SDK state: one controller built from a run configuration, plus the
 * manager modules, main-thread handler, network client, progress-dialog state and toast that the
 * rest of the SDK reaches through getInstance(). init(config) must run before getInstance(), which
 * throws while no instance exists. init builds the instance, then initialises the manager fields
 * by reflection and starts or binds the optional services. release() reverses this and clears the
 * instance, so getInstance() throws again until the next init. Toasts and the progress dialog are
 * posted to the main looper rather than run on the caller's thread.
 */
package com.galvolin.engine.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.manager.ManagerModule;
import com.galvolin.engine.manager.EventManager;
import com.galvolin.engine.manager.impl.ActivityManagerImpl;
import com.galvolin.engine.manager.impl.EventManagerImpl;
import com.galvolin.engine.manager.impl.ExceptionManagerImpl;
import com.galvolin.engine.manager.impl.ShareManagerImpl;
import com.galvolin.engine.pingback.StatisticManager;
import com.galvolin.engine.thirdplatform.ThirdPlatformManagerImpl;
import com.galvolin.engine.track.TrackManagerImpl;
import com.galvolin.event.PlatformReleaseEvent;
import com.galvolin.manager.ExceptionManager;
import com.galvolin.manager.ShareManager;
import com.galvolin.manager.TrackManager;
import com.galvolin.network.NetworkClient;
import com.galvolin.network.NetworkClientFactory;
import com.galvolin.service.StatService;
import com.galvolin.service.GalvolinService;
import com.galvolin.ui.NotifyActivity;
import com.galvolin.utils.AppInitializer;
import com.galvolin.utils.Debug;
import com.galvolin.utils.R;
import com.galvolin.utils.GalvolinString;
import com.galvolin.utils.VerifyUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class GalvolinController {
    /**
     * Static, and overwritten with the config's debug flag on every construction, so the most
     * recent init decides it.
     */
    public static boolean debugMode = false;

    /**
     * Null before init and after release, and getInstance throws in either state.
     */
    static GalvolinController instance;

    /**
     * Static, so it survives release(). It is set by init(Application) or setApplicationContext,
     * never by init(GalvolinRunConfig).
     */
    private static Context appContext;

    /**
     * Holds the config passed to the most recent init(GalvolinRunConfig). release() does not clear
     * it.
     */
    static GalvolinRunConfig runConfig;

    /**
     * postLifeStats returns false while this is null.
     */
    protected static StatService.StatCallback statCallback;
    /**
     * A single static connection object, so the object passed to bindService in init is the same
     * one unbindService receives in release.
     */
    private static ServiceConnection statServiceConnection = new StatServiceConnection();

    /**
     * These values are copied from the config at construction. Only channelId has a setter
     * afterwards.
     */
    private String appId;
    private String appKey;
    private String appLanguage;
    private String channelId;
    private String platformId;
    private int screenOrientation;
    /**
     * Display density read once at construction. dp2px multiplies by it.
     */
    private float density;

    /**
     * The map exactly as the config returned it. Both getExtraAttribute and getExtraAttributeMap
     * read from it.
     */
    private Map<String, String> extraAttributes;

    private SystemInfo systemInfo;

    /**
     * Bound to the main looper, so every task given to post2MainThread runs on the UI thread,
     * whichever thread posts it.
     */
    private Handler mainHandler;
    /**
     * Fetched from the factory once. getClient returns this same object.
     */
    private NetworkClient client;

    private UserSessionManager userSession;
    private ShareManager shareManager;
    private ExceptionManager exceptionManager;
    private ThirdPlatformManagerImpl thirdPlatformManager;
    private ActivityManagerImpl activityManager;
    private StatisticManager statisticManager;
    private EventManager eventManager;
    private TrackManager trackManager;

    /**
     * 标记当前SDK是否由其它SDK实现拉起
     */
    protected boolean thirdPlatform = false;

    /**
     * 进度框状态
     * <table>
     * <tr><td>0</td><td>初始状态</td></tr>
     * <tr><td>1</td><td>已请求显示进度框, 关闭时只做标记</td></tr>
     * <tr><td>2</td><td>关闭时直接隐藏进度框</td></tr>
     * </table>
     */
    int progressState = 0;

    /**
     * Built by createProgressDialog, with progressText as the label inside it. progressDismissed
     * records a close request that arrived while progressState was 1.
     */
    Dialog progressDialog;
    TextView progressText;
    boolean progressDismissed;

    /**
     * A single toast reused by ToastRunnable. It is created on first use and only updated after
     * that.
     */
    Toast toast;

    private GalvolinController(GalvolinRunConfig config) {
        debugMode = config.isDebug();

        appId = config.getAppId();
        appKey = config.getAppKey();
        channelId = config.getChannelId();
        platformId = config.getPlatformId();
        screenOrientation = config.getScreenOrientation();
        extraAttributes = config.getExtraAttributeMap();
        // The language comes from the config locale when one is set, otherwise from the locale of
        // the config context's resources. For example, a locale of fr_FR gives "fr".
        appLanguage = (config.getLocale() != null ? config.getLocale() : config.getContext().getResources().getConfiguration().locale)
                .getLanguage();
        density = config.getContext().getResources().getDisplayMetrics().density;
        systemInfo = new SystemInfo(config);

        // Looper.getMainLooper is used, so the constructor itself need not run on the UI thread,
        // and post2MainThread works from any thread once the constructor returns.
        mainHandler = new Handler(Looper.getMainLooper());
        client = NetworkClientFactory.getClient();

        // Init Manager Module
        userSession = new UserSessionManager();
        // Managers are only constructed here. initManagers later calls init(config) on each field
        // typed as a ManagerModule, once instance has been assigned.
        shareManager = new ShareManagerImpl();
        exceptionManager = new ExceptionManagerImpl();
        thirdPlatformManager = new ThirdPlatformManagerImpl();
        activityManager = new ActivityManagerImpl();
        statisticManager = new StatisticManager();
        eventManager = new EventManagerImpl();
        trackManager = new TrackManagerImpl();
    }

    /**
     * Builds the dialog without showing it. It cannot be cancelled by back or by an outside touch,
     * and its show and dismiss events go to DialogShowListener and DialogDismissListener, which
     * hold this controller.
     */
    void createProgressDialog(Context context) {
        progressDialog = new Dialog(context, R.style.tivic_transparent_dialog);
        progressDialog.setContentView(R.layout.gg_progress_dialog);

        progressText = progressDialog.findViewById(R.id.gg_progress_dialog_text);
        progressDialog.setCancelable(false);

        progressDialog.setOnShowListener(new DialogShowListener(this));
        progressDialog.setOnDismissListener(new DialogDismissListener(this));
    }

    /**
     * 初始化各个Manager模块
     */
    private void initManagers(GalvolinRunConfig config) {
        // Scans every field declared on this class, static ones included, in whatever order
        // getDeclaredFields returns them (the order is not specified). asSubclass throws
        // ClassCastException for any field whose declared type is not ManagerModule or a subtype
        // of it, and that exception skips the field.
        for (Field field : GalvolinController.class.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                field.getType().asSubclass(ManagerModule.class);
            } catch (ClassCastException e) {
                continue;
            }
            try {
                // Reads the field through the static instance rather than this. A null field, or
                // an init that throws, is caught and logged, and the loop moves on to the next
                // module.
                ManagerModule module = (ManagerModule) field.get(instance);
                module.init(config);
            } catch (Exception e) {
                Debug.w("Init Manager Failed : " + field.getName());
                Debug.w(e);
            }
        }
    }

    private void releaseManagers() {
        // Mirrors initManagers but calls release(). A module that fails to release is logged and
        // does not stop the others.
        for (Field field : GalvolinController.class.getDeclaredFields()) {
            field.setAccessible(true);
            try {
                field.getType().asSubclass(ManagerModule.class);
            } catch (ClassCastException e) {
                continue;
            }
            try {
                ManagerModule module = (ManagerModule) field.get(instance);
                module.release();
            } catch (Exception e) {
                Debug.w("Release Manager Failed : " + field.getName());
                Debug.w(e);
            }
        }
    }

    /**
     * Both post helpers hand the dialog work to the main thread, so callers on any thread may use
     * them.
     */
    final void postDismissProgressDialog() {
        post2MainThread(new DismissDialogTask(this));
    }

    final void postShowProgressDialog() {
        post2MainThread(new ShowDialogTask(this));
    }

    /**
     * Removes the stored referrer with commit(), which writes synchronously. After this,
     * getReferrer returns null, including after a restart.
     */
    private void clearReferrer() {
        Context context = GalvolinController.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("SevengaReferrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove("Referrer");
        ed.commit();
    }

    /**
     * Returns null when no referrer is stored, and sendOpenAction treats null as having no
     * referrer.
     */
    private String getReferrer() {
        Context context = GalvolinController.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("SevengaReferrer", Context.MODE_PRIVATE);
        return sp.getString("Referrer", null);
    }

    // ==========部分外部访问接口==========

    public static GalvolinController getInstance() {
        // Throws rather than returning null, so callers need no null check but must not call this
        // before init or after release.
        if (instance == null) {
            Debug.e("GalvolinController", "Cannot get MileVioController instance.");
            throw new RuntimeException("Cannot get MileVioController instance.");
        }
        return instance;
    }

    /**
     * 初始化SDK
     *
     * @param app Android应用Application对象
     * @see GalvolinRunConfig#initFromXML
     */
    public static void init(Application app) {
        // appContext is set first because init(config) calls getApplicationContext to start or
        // bind services.
        appContext = app;
        AppInitializer.init(app);
        GalvolinController.init(GalvolinRunConfig.initFromXML(app));
    }

    /**
     * 初始化SDK
     *
     * @param config SDK运行所需的配置信息
     * @see GalvolinRunConfig#initFromXML
     */
    public static void init(GalvolinRunConfig config) {
        runConfig = config;
        instance = new GalvolinController(config);
        // instance must be assigned before this call, because initManagers reads every module
        // through the static instance field.
        instance.initManagers(config);

        // PermissionList flags decide which services run. The stat service is bound with
        // BIND_AUTO_CREATE, so it is created if needed and kept alive while bound.
        if (PermissionList.galvolinServiceEnabled) {
            Intent i = new Intent(instance.getApplicationContext(), GalvolinService.class);
            instance.getApplicationContext().startService(i);
        }
        if (PermissionList.statServiceEnabled) {
            Intent i = new Intent(instance.getApplicationContext(), StatService.class);
            instance.getApplicationContext().bindService(i, statServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 释放SDK与资源
     */
    public static void release() {
        // Does nothing when there is no instance, so a second call has no effect.
        if (instance != null) {
            // The release event is dispatched before releaseManagers runs, so listeners receive it
            // while modules have not yet been released.
            instance.eventManager.dispatchEvent(new PlatformReleaseEvent());
            instance.releaseManagers();
            // Unbinds using the same static connection object that init bound.
            if (PermissionList.statServiceEnabled)
                instance.getApplicationContext().unbindService(statServiceConnection);
            // From here on getInstance throws, while appContext and runConfig keep their values.
            instance = null;
        }
    }

    /**
     * 关闭进度框
     */
    public void closeProgressDialog() {
        // State 0 does nothing. State 1 only marks progressDismissed. State 2 posts the dismiss
        // through postDismissProgressDialog.
        switch (progressState) {
            case 1:
                progressDismissed = true;
                break;
            case 2:
                postDismissProgressDialog();
                break;
        }
    }

    /**
     * 显示Toast
     */
    public void showToast(String text) {
        // Posted to the main thread because ToastRunnable creates or updates a Toast there.
        post2MainThread(new ToastRunnable(this, text));
    }

    /**
     * 进行dp到px的转换
     *
     * @param dp 待转换的dp数值
     * @return 转换得到的px数值
     */
    public int dp2px(int dp) {
        // Truncates toward zero. With density 1.5, 10 dp gives 15 px, and 3 dp gives 4.5, which
        // the cast turns into 4.
        return (int) (dp * density);
    }

    /**
     * 获得最后活动的Context
     *
     * @see ActivityManagerImpl#getActiveActivity()
     */
    public Context getActiveContext() {
        // Prefers the activity manager's active activity and falls back to the current context
        // from getContext() when that is null.
        Context context = getActivityManager().getActiveActivity();
        if (context == null)
            context = getContext();
        return context;
    }

    /**
     * 获得Activity管理器
     */
    public ActivityManagerImpl getActivityManager() {
        return activityManager;
    }

    /**
     * 获得建包时传入的APP_ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获得建包时传入的APP_KEY
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 获得当前使用的语言
     */
    public String getAppLanguage() {
        return appLanguage;
    }

    /**
     * 获得Application Context
     */
    public Context getApplicationContext() {
        // Reads the static appContext, so it still works after release. It returns null if neither
        // init(Application) nor setApplicationContext has ever run.
        return appContext;
    }

    public String getChannelId() {
        return channelId;
    }

    public NetworkClient getClient() {
        return client;
    }

    /**
     * 获得当前显示页的Context
     *
     * @see ActivityManagerImpl#getCurrentContext()
     */
    public Context getContext() {
        // Delegates to the activity manager. The dialogs, the notify activity and the exit request
        // all use this context.
        return getActivityManager().getCurrentContext();
    }

    /**
     * 获得事件管理器
     */
    public EventManager getEventManager() {
        return eventManager;
    }

    public ExceptionManager getExceptionManager() {
        return exceptionManager;
    }

    public String getExtraAttribute(String key) {
        // Returns null for a key that is not in the map.
        return extraAttributes.get(key);
    }

    /**
     * 获得额外参数列表
     */
    public Map<String, String> getExtraAttributeMap() {
        return extraAttributes;
    }

    public String getPlatformId() {
        return platformId;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    /**
     * 获得统计管理器
     */
    public StatisticManager getStatisticManager() {
        return statisticManager;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * 获得第三方平台管理器
     */
    public ThirdPlatformManagerImpl getThirdPlatformManager() {
        return thirdPlatformManager;
    }

    /**
     * 获得埋点管理器
     */
    public TrackManager getTrackManager() {
        return trackManager;
    }

    public UserSessionManager getUserSession() {
        return userSession;
    }

    @SuppressLint("NewApi")
    public boolean isActivityDestoryed(Activity a) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older devices fall back to
        // isFinishing, which is also true while the activity is still closing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            return a.isDestroyed();
        else
            return a.isFinishing();
    }

    /**
     * 判断当前SDK是否由其它SDK实现拉起
     *
     * @return 是否由其它SDK实现拉起
     */
    public boolean isThirdPlatform() {
        return thirdPlatform;
    }

    /**
     * 通知管理器游客登录成功
     *
     * @see UserSessionManager#notifyLoginSuccess(String, String, String, String,
     * String)
     */
    public void notifyGuestLoginSuccess(String userId, String loginToken, String userName) {
        // The third-platform name and user id are null for guests.
        userSession.notifyLoginSuccess(userId, userName, loginToken, null, null);
    }

    /**
     * 通知管理器普通登录成功
     *
     * @see UserSessionManager#notifyLoginSuccess(String, String, String, String,
     * String)
     */
    public void notifyNormalLoginSuccess(String account, String name, String cmd,
                                         String userId, String userName, String loginToken) {
        // The history name saved is account when non-empty, else name.
        userSession.notifyLoginSuccess(userId, userName, loginToken, null, null);
        // For example, an empty account with the name "neo" saves "neo", while the account "neo01"
        // saves "neo01" whatever the name.
        String historyName;
        if (VerifyUtil.notEmpty(account)) historyName = account;
        else historyName = name;
        userSession.saveHistoryUserName(historyName);
    }

    /**
     * 通知管理器注册成功
     *
     * @see UserSessionManager#notifyRegister(String, String, String)
     */
    public void notifyRegisterSuccess(String uid, String type, String sessionToken) {
        userSession.notifyRegister(uid, type, sessionToken);
    }

    /**
     * 通知管理器令牌登录成功
     *
     * @see UserSessionManager#notifyLoginSuccess(String, String, String, String,
     * String)
     */
    public void notifyTokenLoginSuccess(String userId, String userName, String loginToken,
                                        String thirdPlatformName, String thirdPlatformUserId) {
        // Only the token path forwards the third-platform name and user id.
        userSession.notifyLoginSuccess(userId, userName, loginToken, thirdPlatformName,
                thirdPlatformUserId);
    }

    /**
     * 将任务发送到主线程上执行
     */
    public void post2MainThread(Runnable action) {
        // Handler.post queues the task at the end of the main looper's queue, so a task posted
        // from the UI thread still runs later, not inline.
        mainHandler.post(action);
    }

    /**
     * 将任务发送到主线程上执行
     *
     * @param delay 延迟的时间
     */
    public void post2MainThreadDelayed(Runnable action, long delay) {
        // delay is in milliseconds, as Handler.postDelayed takes it. sendOpenAction passes 2000.
        mainHandler.postDelayed(action, delay);
    }

    public boolean postLifeStats(int type) {
        // Returns false instead of throwing while no stat callback is set, so callers can read
        // false as not posted.
        if (statCallback != null)
            return statCallback.postLifeStats(type);
        return false;
    }

    /**
     * 向服务器请求防沉迷认证
     */
    public void requestAntiAddictionRequest() {
        Debug.i("requestAntiAddictionRequest");
        // Sends nothing when the session has no active user.
        if (instance.getUserSession().getActiveUser() != null)
            new AntiAddictionHandler(this).connect();
    }

    /**
     * 请求徽章接口
     */
    public void requestBadge() {
        // 第三方平台拉起不请求
        if (!instance.thirdPlatform && instance.getUserSession().getActiveUser() != null)
            new BadgeHandler(this).connect();
    }

    /**
     * 请求退出上下文
     */
    public void requestExitContext() {
        // Finishes the current screen only when it is an Activity. A null or non-Activity context
        // does nothing.
        Context context = getContext();
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * 启动接收推送界面
     */
    public void requestNofityActivity(String url) {
        Debug.i("requestNofityActivity");
        // The url is passed to NotifyActivity as the "data" extra, and the activity is started
        // from the current context.
        Intent intent = new Intent(instance.getContext(), NotifyActivity.class);
        intent.putExtra("data", url);
        instance.getContext().startActivity(intent);
    }

    /**
     * 请求消息接口
     */
    public void requestNotify(int notifyType) {
        Debug.i("requestNotify");
        new NotifyHandler(this, notifyType).connect();
    }

    /**
     * 发送Open事件
     *
     * @see StatisticManager
     */
    public void sendOpenAction() {
        // referrer stays null when nothing is stored, so postAction then receives null rather than
        // an empty map.
        Map<String, String> referrer = null;
        String ref = getReferrer();
        if (ref != null) {
            referrer = new HashMap<String, String>();
            referrer.put("android_referrer", ref);
            // The referrer is cleared right after reading, so only the first open after a referrer
            // is stored reports it.
            clearReferrer();
        }
        this.statisticManager.postAction(2, referrer);

        // 延迟2秒发送OPEN埋点
        getInstance().post2MainThreadDelayed(new OpenTrackRunnable(this), 2000);
    }

    /**
     * Writes the static appContext, so the value outlives release and applies to any later
     * instance.
     */
    public void setApplicationContext(Context context) {
        appContext = context;
    }

    public synchronized void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * When this is true, CheckVersionCallback and InitCompleteThread skip reporting SUCCESS, and
     * requestBadge sends nothing.
     */
    public void setThirdPlatform(boolean thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public void showProgressDialog(Context context, String text) {
        // Ignores the request while a dialog is already requested or showing. Only state 0
        // continues.
        if (progressState == 2 || progressState == 1) {
            return;
        }
        // Text that VerifyUtil does not count as non-empty is replaced by the default loading
        // string.
        if (!VerifyUtil.notEmpty(text)) {
            text = GalvolinString.network_loading_loading;
        }
        // The flag is reset and the state set to 1 before posting. A closeProgressDialog that runs
        // before the UI task therefore only marks the flag, instead of dismissing a dialog that
        // does not exist yet.
        progressDismissed = false;
        progressState = 1;
        post2MainThread(new DialogTextUpdater(this, context, text));
    }

    /**
     * 通过文本显示进度条
     */
    public void showProgressDialog(String text) {
        try {
            // Picks the current activity, else the active one, else getContext(). A non-Activity
            // context fails the cast and lands in the catch, which logs the error and shows
            // nothing.
            Activity context = (Activity) (activityManager.getCurrentActivity() == null ?
                    activityManager.getActiveActivity() == null ? getContext()
                            : activityManager.getActiveActivity() : activityManager.getCurrentActivity());
            // Skips destroyed or finishing activities, since a dialog cannot be attached to them.
            if (context != null && !isActivityDestoryed(context))
                showProgressDialog(context, text);
        } catch (Exception e) {
            Debug.w("showProgressDialog error");
            Debug.w(e);
        }
    }
}
