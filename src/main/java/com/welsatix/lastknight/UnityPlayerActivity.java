/*
 * Hosts the Unity player view and links it to the platform SDK. Unity calls public methods such as
 * Init, sdkLogin, sdkLogout, Pay and setRoleData by name with string arguments. Results go back
 * through UnityPlayer.UnitySendMessage to the GameStart object, under method names like sdkInited,
 * ReInit, LoginSuccess, Logout, PaySuccess and Exit. onCreate starts SDK initialization, and the
 * lifecycle callbacks forward events to the Unity player, the SDK or both. The volatile SDKLogin
 * flag blocks overlapping login requests. Pay reads the role name and level that setRoleData
 * caches, so until role data arrives those fields go out as empty strings.
 */
package com.welsatix.lastknight;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.welsatix.lib.CrashHandler;
import com.welsatix.lib.ICrashHandlerImpl;
import com.welsatix.lib.SystemTools;
import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.entity.BalaceInfo;
import com.galvolin.entity.User;
import com.galvolin.event.PaymentEvent;
import com.galvolin.event.handler.AccountEventHandler;
import com.galvolin.event.handler.ExitHandler;
import com.galvolin.event.handler.PaymentHandler;
import com.galvolin.event.handler.UserLoginHandler;
import com.galvolin.event.handler.UserLogoutHandler;
import com.galvolin.manager.PaymentManager;
import com.galvolin.manager.UserManager;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements ICrashHandlerImpl {

	/**
	 * Unity view created in onCreate and used as the whole content view; input events and
	 * lifecycle calls are routed to it.
	 */
	protected NSKUnityPlayer mUnityPlayer;
	/**
	 * Acquired in every onResume and released in onPause, so the lock is held only while the
	 * activity is in the foreground.
	 */
	private PowerManager.WakeLock m_wl;

	/**
	 * This is the only tag the handler from initHandler acts on: a message carrying it runs
	 * sdkInit again on the main thread.
	 */
	private final String TASK_SDK_INIT = "task_sdk_init";
	private final String TASK_SDK_LOGIN = "task_sdk_login";
	private final String TASK_SDK_EXIT = "task_sdk_exit";

	/**
	 * Order fields that Pay overwrites on each call and the PaySuccess report reads back, so they
	 * always hold the most recent Pay call's values.
	 */
	String m_orderId = "";
	String m_extendInfo = "";
	String m_payMoney = "";
	String m_userID = "";
	String m_groupID = "";
	/**
	 * Filled from the SDK User on login success and sent to Unity in the LoginSuccess payload.
	 */
	String m_token = "";
	/**
	 * Set in reInit from the installed package info; it stays empty if the lookup throws
	 * NameNotFoundException.
	 */
	private String m_versionName = "";

	/**
	 * Volatile because sdkLogin sets it on the thread Unity calls from, while SDK callbacks clear
	 * it on the UI thread.
	 */
	private volatile boolean SDKLogin = false;
	/**
	 * Becomes true once the create-role upload in setRoleData runs, or once a queued level above
	 * zero shows the role already exists.
	 */
	private boolean User_Created = false;
	private String p_userGameName = "";
	private String p_userLevel = "";

	private Handler mHandler;

	/**
	 * Adjusted levels from CreateRole reports, in arrival order; setRoleData decides on a creation
	 * upload from the queue size.
	 */
	private ArrayList<Integer> createRoleLevels = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and the content view is set
        // further down by setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registers this activity, which implements ICrashHandlerImpl, with the crash handler;
		// HandleUncaughtException below tells Unity to exit.
		CrashHandler.getInstance().init(this);

		mUnityPlayer = new NSKUnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Initialization starts at once, and its callback reports sdkInited to Unity or finishes
		// the activity.
		sdkInit();
		initHandler();

		// Only an account change affects state: it clears SDKLogin and sends Logout to Unity,
		// while the login and logout events are only logged.
		GalvolinPlatform.getInstance().getToolbarManager().registerAccountEvent(UnityPlayerActivity.this, new AccountEventHandler() {

            @Override
			protected void onAccountLogout() {
				Log.i("SDK_Test","User Logout");
			}

            @Override
			protected void onAccountLogin() {
				Log.i("SDK_Test","User Login");
			}

            @Override
			protected void onAccountChange() {
				Log.i("SDK_Test","User Switch");
				// Clearing the flag lets the next sdkLogin call from Unity open a new login
				// request after the switch.
				SDKLogin = false;
				UnityPlayer.UnitySendMessage("GameStart", "Logout", "");
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Created during onCreate on the main thread, so it runs on the main looper; mHandler is
		// null until then, and showToast or postMessage would fail if called earlier.
		mHandler = new Handler() {

            @Override
			public void handleMessage(Message msg) {
				// The cast expects the String that postMessage sends; a null obj would throw at
				// the equals call.
				String pMsgAction = (String) msg.obj;
				if (pMsgAction.equals(TASK_SDK_INIT)) {
					sdkInit();
				}
			}

		};
	}

	/**
	 * Entry point called from Unity; para is only logged, and the work is done by reInit.
	 */
	public void Init(String para) {
		Log.e("test", "Init" + para);
		reInit();
	}

	public void reInit() {
		String emulatorFlag = "";
		String deviceID = "";
		// The telephony ID is sent, with isEmulator "0", only when storage and phone-state
		// permissions are granted and isCellphone is false. Every other case sends a random UUID
		// with "1".
		if (ActivityCompat.checkSelfPermission(UnityPlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(UnityPlayerActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			if (!isCellphone(this)) {
				deviceID = getDeviceId(this);
				emulatorFlag = "0";
				Log.e("test", "DeviceId" + deviceID);
			} else {
				deviceID = getDeviceUUID(this);
				emulatorFlag = "1";
				Log.e("test", "UUID" + deviceID);
			}
		} else {
			deviceID = getDeviceUUID(this);
			emulatorFlag = "1";
			Log.e("test", "UUID" + deviceID);
		}
		// Resolves this app's own package to read the version name that goes into the ReInit
		// payload.
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			m_versionName = packageInfo.versionName;
			Log.i("SDK_Test", "VersionName : " + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Channel, payment platform and URLs come from string resources. If put throws, the
		// exception is only printed and Unity receives no ReInit message.
		try {
			JSONObject js = new JSONObject();
			js.put("deviceId",deviceID);
			js.put("channel_id", getString(R.string.channel_id));
			js.put("isEmulator",emulatorFlag);
			js.put("versionName",m_versionName);
			js.put("pay_platform",getString(R.string.pay_platformID));
			js.put("asset_url",getString(R.string.Asset_url));
			js.put("url",getString(R.string.url));
			js.put("log",getString(R.string.log));
			Log.e("test", "UUID" + js.toString());
			UnityPlayer.UnitySendMessage("GameStart", "ReInit", js.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}



	}

	/**
	 * The callback sends sdkInited on SUCCESS; any other code finishes the activity, which leads
	 * to onDestroy quitting Unity and releasing the SDK.
	 */
	private void sdkInit() {
		GalvolinPlatform.init(this, new GalvolinPlatform.PlatformInitCompleteCallback() {

            @Override
			public void onPlatformInitComplete(int code) {
				switch (code) {
				case SUCCESS:

					UnityPlayer.UnitySendMessage("GameStart", "sdkInited", "");
					Log.i("SDK_Test", "SDK INIT");
					Log.i("SDK_Test", "Channel ID : "+ GalvolinPlatform.getInstance().getChannelID());
					break;
				default:
					System.out.println("Init failed");
					finish();
					break;
				}
			}
		});
	}

	/**
	 * The flag is set before the request is posted, so repeated calls are ignored until a callback
	 * clears it. A successful login leaves it true, and only a logout, cancel, failure or account
	 * change clears it again.
	 */
	public void sdkLogin(String para) {
		if (!SDKLogin) {
			SDKLogin = true;

			// The SDK login UI is opened on the Android UI thread, because Unity's calls do not
			// arrive there.
			runOnUiThread(new Runnable() {

                @Override
				public void run() {
					Log.i("SDK_Test", "Start Login");
					GalvolinPlatform.getInstance().getUserManager().requestLogin(UnityPlayerActivity.this, new UserLoginHandler() {

                        @Override
						protected void onLoginSuccess(User user) {
							m_userID = user.getUserId();
							m_token = user.getToken();
							Log.i("Unity", "Token received");
							Log.i("Unity", "UserId:" + m_userID);
							Log.i("SDK_Test", "User Login Status UserId: " + m_userID);
							Log.i("SDK_Test", "User Login Status Token received");


							// A JSONException is only printed, and LoginSuccess is still sent with
							// whatever fields were put before the failure.
							JSONObject js = new JSONObject();
							try {
								js.put("token",m_token);
								js.put("user_id", m_userID);
								js.put("channelID", GalvolinPlatform.getInstance().getChannelID());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("GameStart", "LoginSuccess",js.toString());
						}

                        @Override
						protected void onUserCancel() {
							Log.i("SDK_Test", "User Canceled Login.");
							SDKLogin = false;
						}

                        @Override
						protected void onLoginFailed() {
							Log.i("SDK_Test", "Login Failed.");
							SDKLogin = false;
						}

                        @Override
						protected void onTPLoginFailed(String provider) {
							SDKLogin = false;
						}
					});
				}
			});
		}
	}

	/**
	 * Both outcomes clear SDKLogin so login can be requested again, but only a successful logout
	 * sends Logout to Unity.
	 */
	public void sdkLogout(String para) {
		runOnUiThread(new Runnable() {

            @Override
			public void run() {
				GalvolinPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {

                    @Override
					protected void onLogoutSuccess(User logoutUser) {
						SDKLogin = false;
						UnityPlayer.UnitySendMessage("GameStart", "Logout", "");
						Log.i("SDK_Test", "### Logout Successful ###");
					}

                    @Override
					protected void onUserNotLogin() {
						SDKLogin = false;
						Log.i("SDK_Test", "You haven't Loged in.");
					}
				});
			}
		});
	}

	/**
	 * para must be a JSON object with the keys oid, ei, rc, mu, vc, pd, pid, pn, url and gid. Any
	 * missing key throws JSONException, which the outer catch prints, and no payment request
	 * starts.
	 */
	public void Pay(String para) {
		Log.e("test", "Pay1" + para);
		try {
			JSONObject js = new JSONObject(para);
            // These locals shadow the fields of the same names; the this. assignments below copy
            // four of them into fields for the success callback.
            final String m_orderId = js.getString("oid");
            final String m_extInfo = js.getString("ei");
            final String m_payMoney =js.getString("rc");
			final String m_currency = js.getString("mu");
			final String virtualCurrency = js.getString("vc");
            final String m_productDesc = js.getString("pd");
            final String m_productID = js.getString("pid");
            final String m_productName = js.getString("pn");
			final String m_notifyUrl = js.getString("url");
            final String m_groupID = js.getString("gid");

            this.m_orderId = m_orderId;
            this.m_extendInfo = m_extInfo;
            this.m_payMoney = m_payMoney;
            this.m_groupID = m_groupID;

            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PaymentManager.PaymentRequest request = new PaymentManager.PaymentRequest();
					Log.i("SDK_Test", "*** Payment Start ***");
					//设置userId
					String gameUserId = null;
					try {
						// The game user id is the "c" number inside the ei JSON, for example ei
						// {"c":12345} gives "12345". If ei is not JSON or has no c, it stays null
						// and the payment is still requested.
						gameUserId = String.valueOf(new JSONObject(m_extInfo).getLong("c"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("SDK_Test", "*** Payment GameUserId ***" + gameUserId);

					request.setProductId(m_productID);
					request.setProductName(m_productName);
					request.setProductDescription(m_productDesc);
					// The amount is parsed from the rc field, for example "6" becomes 6.0f. A
					// non-numeric rc throws NumberFormatException, which the JSONException
					// handlers do not catch.
					request.setAmount(Float.parseFloat(UnityPlayerActivity.this.m_payMoney));
					request.setServerId(UnityPlayerActivity.this.m_groupID);//设置服务器ID
					request.setServerName("测试1服");
					request.setGameUserId(gameUserId);
					request.setGameUsername(p_userGameName);
					// Set currency
					request.setCurrency("cny");
					request.setGameExtra(m_extInfo);
					// Set count
					request.setCount(1);
					// Set user level 购买道具时的玩家等级
					request.setGameUserLevel(p_userLevel);

					Log.i("SDK_Test", "Pay * Pid : " + m_productID);
					Log.i("SDK_Test", "Pay * PName : " + m_productName);
					Log.i("SDK_Test", "Pay * PDesc : " + m_productDesc);
					Log.i("SDK_Test", "Pay * Money Amount : " + UnityPlayerActivity.this.m_payMoney);
					Log.i("SDK_Test", "Pay * Game User ID : " + m_userID);
					Log.i("SDK_Test", "Pay * Game User Name : " + p_userGameName);
					Log.i("SDK_Test", "Pay * Game User Level : " + p_userLevel);
					// Only success reaches Unity, as PaySuccess; cancel, failure, token, server
					// and processing outcomes are only logged.
					GalvolinPlatform.getInstance().getPaymentManager().requestPay(UnityPlayerActivity.this, request, new PaymentHandler() {
                        @Override
						protected void onPaymentSuccess(PaymentEvent paymentEvent) {
							try {
								JSONObject payMessage = new JSONObject();
								// These fields are read when the callback fires, not when Pay was
								// called, so they carry the latest Pay call's order.
								payMessage.put("orderId", UnityPlayerActivity.this.m_orderId);//订单号
								payMessage.put("payMoney", UnityPlayerActivity.this.m_payMoney);
								payMessage.put("attachInfo", m_extendInfo);
								UnityPlayer.UnitySendMessage("GameStart","PaySuccess", payMessage.toString());
								Log.i("SDK_Test", "Payment Success! ");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						protected void onUserCancel() {
							Log.i("SDK_Test", "User Cancel Payment.");
						}

						@Override
						protected void onPaymentFailed() {
							Log.i("SDK_Test", "Payment Failed.");
						}

						@Override
						protected void onUserTokenUnavailable() {
							Log.i("SDK_Test", "The token of user is unavailable.");
						}

						@Override
						protected void onServerError() {
							Log.i("SDK_Test", "Payment Failed Cause Server Error.");
						}

						@Override
						protected void onPaymentProcessing() {
							Log.i("SDK_Test", "Payment Failed Cause Server Error.");
						}
					});

				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds role info and reports it to the platform SDK. createRoleLevels and the cached name and
	 * level that Pay reads are only touched on the UI thread.
	 */
	public void setRoleData(final String OpportunityType, final String roleId, final String roleName , final String roleLevel,String Silver, final String roleCreatetime, final String serverId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final UserManager.GameUserInfo info = new UserManager.GameUserInfo();
				info.setUserId(roleId);
				info.setUsername(roleName);
				info.setServerId(serverId);//区服
				info.setServerName("测试1服");
				// Unity sends levels offset by 1000, so "1005" becomes 5 and "1000" becomes 0. A
				// non-integer level throws NumberFormatException on the UI thread.
				info.setUserLevel(Integer.parseInt(roleLevel) - 1000);
				info.setRoleCreateAt(roleCreatetime);
				info.setType(OpportunityType);
				BalaceInfo gameCoin = new BalaceInfo("1", "金币", "1000");
				BalaceInfo Cooper = new BalaceInfo("1", "钢材", "1000");
				HashMap<String, BalaceInfo> map = new HashMap<String, BalaceInfo>();
				map.put("货币1", gameCoin);
				map.put("货币2", Cooper);
				info.setBalance(map);
				// Cached for Pay, which sends this name and level with each payment request.
				p_userGameName = info.getUsername();
				p_userLevel = String.valueOf(Integer.parseInt(roleLevel) - 1000);

				//测试设置扩展字段
				HashMap<String, String> extraData = new HashMap<String, String>();
				extraData.put("扩展1", "扩展信息1");
				extraData.put("扩展2", "扩展信息2");
				info.setExtraData(extraData);

				// CreateRole calls are not uploaded here. Only their adjusted level is queued in
				// createRoleLevels.
				if (info.getType().equals("CreateRole")) {
					createRoleLevels.add(info.getUserLevel());
				} else {
					GalvolinPlatform.getInstance().getUserManager().updateGameUserInfo(info);
					Log.i("SDK_Test", "### Upload info Status: " + info.getType());
					Log.i("SDK_Test", "UserID: " + info.getUserId());
					Log.i("SDK_Test", "UserName: " + info.getUsername());
					Log.i("SDK_Test", "ServerID: " + info.getServerId());
					Log.i("SDK_Test", "ServerName: " + info.getServerName());
					Log.i("SDK_Test", "Role Level: " + info.getUserLevel());
					Log.i("SDK_Test", "Create At: " + info.getRoleCreateAt());
				}

				// The queue size is checked after the add, so this fires on the call that queues
				// the third CreateRole level. For example, three CreateRole reports with level
				// "1000" make the third one upload once, with adjusted level 0, and set
				// User_Created.
				if (createRoleLevels.size() == 3 && !User_Created && info.getUserLevel() == 0 ) {
					GalvolinPlatform.getInstance().getUserManager().updateGameUserInfo(info);
					Log.i("SDK_Test", "***** Creating user *****");
					Log.i("SDK_Test", "### Upload info Status: " + info.getType());
					Log.i("SDK_Test", "UserID: " + info.getUserId());
					Log.i("SDK_Test", "UserName: " + info.getUsername());
					Log.i("SDK_Test", "ServerID: " + info.getServerId());
					Log.i("SDK_Test", "ServerName: " + info.getServerName());
					Log.i("SDK_Test", "Role Level: " + info.getUserLevel());
					Log.i("SDK_Test", "Create At: " + info.getRoleCreateAt());
					User_Created = true;
				}

				// With exactly two queued levels, any level above zero marks the role as existing.
				// For example, [0, 3] sets User_Created, so the three-report upload above never
				// fires.
				if (createRoleLevels.size() == 2 && !User_Created ) {
					for(Integer level : createRoleLevels) {
						if (level > 0) {
							Log.i("SDK_Test", "User already been created");
							User_Created = true;
							break;
						}
					}
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		GalvolinPlatform.getInstance().onActivityStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		GalvolinPlatform.getInstance().onActivityRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GalvolinPlatform.getInstance().onActivityStop();
	}

	@Override
	protected void onDestroy() {
		Log.d("test", "onDestroy");
		// Unity is shut down before the framework's onDestroy, and the SDK is released last.
		mUnityPlayer.quit();
		super.onDestroy();
		GalvolinPlatform.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unity is paused before the SDK sees the pause; onResume runs the same calls in the
		// reverse direction.
		mUnityPlayer.pause();
		GalvolinPlatform.getInstance().onActivityPause();

		// WakeLock
		if (m_wl != null) { m_wl.release(); }
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		GalvolinPlatform.getInstance().onActivityResume();

		// WakeLock
		m_wl = SystemTools.WakeLockAquire(this, "nsk_wl");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		GalvolinPlatform.getInstance().onActivityConfigurationChanged(newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		GalvolinPlatform.getInstance().onActivityNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GalvolinPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@TargetApi( Build.VERSION_CODES.M )
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The SDK sees the permission result before the framework does.
		GalvolinPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode,  permissions, grantResults);
	}

	// UnityPlayer消息分发 - Key event processing
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE key events go straight to Unity here; all others take normal
		// dispatch, which reaches onKeyDown and onKeyUp.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	// Touches processing
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key opens the SDK exit prompt and returns true, so the framework's default back
		// handling does not run. Exit tells Unity and finishes the activity, and cancel shows a
		// toast.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("SDK_Test", "*** Back Button Pressed ***");
			GalvolinPlatform.getInstance().exit(UnityPlayerActivity.this,new ExitHandler() {

                @Override
				protected void onExit() {
					UnityPlayer.UnitySendMessage("GameStart", "Exit", "");
					Log.i("SDK_Test", "##### SDK Exit #####");
					finish();
				}

                @Override
				protected void onCancel() {
					Toast.makeText(UnityPlayerActivity.this,"Cancel", Toast.LENGTH_LONG).show();
				}
			});
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}



	/**
	 * Requires READ_PHONE_STATE, which reInit checks before calling this. It returns true only
	 * when the device ID equals the fixed literal, and a null ID gives false.
	 */
	public static boolean isCellphone(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
		String IMEI = tm.getDeviceId();
		if(null!=IMEI && IMEI.equals("000000000000000")){
		    return true;
        }
		return false;
	}

    /**
     * Returns true only when Build.MODEL is exactly "sdk" or "google_sdk"; any other model gives
     * false.
     */
    public static boolean isEmulator(Context context) {
        boolean checkProperty = false;
        try{
            if (Build.MODEL.equals("sdk")||Build.MODEL.equals("google_sdk"))
            {
                checkProperty=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkProperty;
    }

	/**
	 * Requires READ_PHONE_STATE, and the telephony manager can return null here.
	 */
	public static String getDeviceId(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		//read phone state 需要运行时权限
		return tm.getDeviceId();
	}

	/**
	 * A new random UUID on every call; nothing is stored, so each reInit that lands here reports a
	 * different identifier.
	 */
	public static String getDeviceUUID(Context ctx){
		return UUID.randomUUID().toString();
	}


    @Override
	public void HandleUncaughtException(Throwable err) {
		UnityPlayer.UnitySendMessage("GameStart", "Exit", "");
	}


	public void CopyTextToClipboard(final String text) {
		runOnUiThread(new Runnable() {

            @Override
			public void run() {
				final ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				// The text goes onto the system clipboard as plain text labelled "playerId", on
				// the UI thread because the ClipboardManager is used there.
				final ClipData d = ClipData.newPlainText("playerId", text);
				cm.setPrimaryClip(d);
			}
		});
	}

	/**
	 * The service is started with the package name and the delay as a long extra, and then this
	 * process kills itself.
	 */
	public void RestartApp(long restartDelayed) {
		Intent i = new Intent(getApplicationContext(), KillSelfService.class);
		i.putExtra("PackageName", getApplicationContext().getPackageName());
		i.putExtra("Delayed", restartDelayed);
		getApplicationContext().startService(i);
		Process.killProcess(Process.myPid());
	}

	@Override
	public void onBackPressed() {
		Log.i("SDK_Test","Back Button Pressed");
		GalvolinPlatform.getInstance().exit(UnityPlayerActivity.this, new ExitHandler() {
			@Override
			protected void onCancel() {
				Toast.makeText(UnityPlayerActivity.this, "Cancel",
						Toast.LENGTH_LONG).show();

			}

			@Override
			protected void onExit() {
				Log.i("SDK_Test","SDK Exit");
				UnityPlayer.UnitySendMessage("GameStart", "Exit", "");
				UnityPlayerActivity.this.finish();
			}
		});
	}

	/**
	 * Same steps as the long overload, except that the Delayed extra is a fixed 500 stored as an
	 * int.
	 */
	public void RestartApp(String delay) {
		Log.e("test","RestartApp");
		Intent i = new Intent(getApplicationContext(), KillSelfService.class);
		i.putExtra("PackageName", getApplicationContext().getPackageName());
		i.putExtra("Delayed", 500);
		getApplicationContext().startService(i);
		Process.killProcess(Process.myPid());

	}

	/**
	 * Posting to mHandler shows the toast on the main thread from any caller thread.
	 */
	protected void showToast(final String s) {
		mHandler.post(new Runnable() {

            @Override
			public void run() {
				Toast.makeText(UnityPlayerActivity.this, s, Toast.LENGTH_LONG)
						.show();
			}
		});
	}

	/**
	 * Message.obtain reuses pooled messages; the string becomes obj, which the handler compares
	 * against TASK_SDK_INIT.
	 */
	private void postMessage(String pmsg) {
		Message msg = Message.obtain();
		msg.obj = pmsg;
		mHandler.sendMessage(msg);
	}

	/*
	 * CRC值获取方法：返回APK中指定条目的CRC值
	 */
	public static long cppCode(Context context, String entryName) {
		ZipFile zf = null;
		try {
			// Opens the installed APK as a zip and returns the stored CRC-32 of the named entry. A
			// missing entry makes getEntry return null, and an IOException is rethrown unchecked
			// as a RuntimeException.
			zf = new ZipFile(context.getPackageCodePath());
			ZipEntry ze = zf.getEntry(entryName);
			long valueCrc = ze.getCrc();
			zf.close();
			return valueCrc;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
