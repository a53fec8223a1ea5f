/*
 * Connects the engine's platform layer to the Baidu game SDK. The constructor sets up the SDK from
 * run-config attributes and reports the init result to the callback. It also registers
 * account-switch and session-invalid listeners, and it forwards activity resume and pause events
 * to the SDK. Login goes through the SDK first, and the SDK access token is then exchanged with
 * the engine's server through TPLoginRequest. Payment first creates an order on the server, then
 * opens the SDK pay flow on the main thread. The version read in the constructor is sent with
 * every server login, and the SDK listeners rely on toolbarManager being the proxy that
 * createManager assigns.
 */
package com.galvolin.engine.sdkproxy;

import android.app.Activity;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.gamesdk.OnGameExitListener;
import com.baidu.platformsdk.PayOrderInfo;
import com.galvolin.engine.GalvolinPlatform;
import com.galvolin.engine.GalvolinRunConfig;
import com.galvolin.engine.controller.GalvolinController;
import com.galvolin.engine.manager.AbstractPaymentManager;
import com.galvolin.engine.manager.AbstractToolBarManager;
import com.galvolin.engine.manager.AbstractUserManager;
import com.galvolin.event.Handle;
import com.galvolin.event.UserLoginEvent;
import com.galvolin.event.exevent.ActivityPauseEvent;
import com.galvolin.event.exevent.ActivityResumeEvent;
import com.galvolin.event.handler.EventHandler;
import com.galvolin.manager.PaymentManager;
import com.galvolin.network.CreateOrderRequest;
import com.galvolin.network.TPLoginRequest;
import com.galvolin.utils.Debug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BAIDUPlatformProxy extends GalvolinPlatform {

	public BAIDUPlatformProxy(final GalvolinRunConfig config, final PlatformInitCompleteCallback callback) {
		super(config, callback);

		// Orientation value 0 maps to landscape, and any other value maps to portrait.
		BDGameSDKSetting.Orientation baiduOrientation = config.getScreenOrientation() == 0 ?
                BDGameSDKSetting.Orientation.LANDSCAPE : BDGameSDKSetting.Orientation.PORTRAIT;
		final BDGameSDKSetting baiduSetting = new BDGameSDKSetting();
		// Integer.parseInt throws NumberFormatException when baiduAppId is missing or not numeric,
		// so construction fails before the SDK is initialized.
		baiduSetting.setAppID(Integer.parseInt(config.getExtraAttribute("baiduAppId")));
		baiduSetting.setAppKey(config.getExtraAttribute("baiduAppKey"));
		baiduSetting.setDomain(BDGameSDKSetting.Domain.RELEASE);
		baiduSetting.setOrientation(baiduOrientation);
        // Kept so that doGalvolinLogin can send it as tp_version.
        version = config.getExtraAttribute("baiduversion");

		BDGameSDK.init((Activity) config.getContext(), baiduSetting, new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {

				Debug.i("baidu", "baidu init callback resultCode = " + resultCode);
				// Only code 0 counts as success; -10 and every other code report INIT_FAILED.
				switch (resultCode) {
					case -10:
						callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
						break;
					case 0:
						callback.onPlatformInitComplete(PlatformInitCompleteCallback.SUCCESS);
						// The announcement request is made only after the success result has
						// already been sent to the callback.
						BDGameSDK.getAnnouncementInfo((Activity) config.getContext());
						Debug.i("baidu", "baidu init success callback");
						break;
					default:
						callback.onPlatformInitComplete(PlatformInitCompleteCallback.INIT_FAILED);
				}

			}
		});

		BDGameSDK.setSuspendWindowChangeAccountListener((Activity) config.getContext(), new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {

				Debug.i("baidu", "baidu switch account callback resultCode = " + resultCode);
				// The cast assumes createManager has assigned a ToolBarManagerProxy; any other
				// toolbar manager would throw ClassCastException here.
				if (resultCode == 0) {//切换帐号成功，需要重新登录
					((ToolBarManagerProxy) toolbarManager).notifyAccountChange();
				}

			}
		});

		BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {

			@Override
			public void onResponse(int resultCode, String resultDesc, Void extraData) {

				Debug.i("baidu", "baidu session invalid callback resultCode = " + resultCode);
				if (resultCode == 0) {//session失效，需要重新登录
					((ToolBarManagerProxy) toolbarManager).notifyAccountChange();
				}

			}
		});

		// Both handlers are private and are found through their @Handle annotations. They keep the
		// SDK's lifecycle in step with the activity taken from the run config.
		GalvolinController.getInstance().getEventManager().registerEventHandler(new EventHandler() {

			@Handle(ActivityResumeEvent.class)
			private void onActivityResume(ActivityResumeEvent e) {
				BDGameSDK.onResume((Activity) config.getContext());
				Debug.i("baidu", "baidu onResume");
			}

			@Handle(ActivityPauseEvent.class)
			private void onActivityPause(ActivityPauseEvent e) {
				BDGameSDK.onPause((Activity) config.getContext());
				Debug.i("baidu", "baidu onPause");
			}

		});

	}

	private String version;

	@Override
	protected void createManager() {
		userManager = new UserManagerProxy();
		paymentManager = new PaymentManagerProxy();
		toolbarManager = new ToolBarManagerProxy();
	}

	private class PaymentManagerProxy extends AbstractPaymentManager {

		@Override
		protected void doPay(final PaymentManager.PaymentRequest request) {
			// The order is created on the server under the "baidu" channel. The SDK is only asked
			// to pay once onCreateOrderSuccess supplies the server order id.
			new CreateOrderRequest("baidu", request) {

				@Override
                protected void onCreateOrderSuccess(final String orderId, final JSONObject extraData) {
					// Everything below runs on the main thread, including the call to
					// BDGameSDK.pay.
					GalvolinController.getInstance().post2MainThread(new Runnable() {

						@Override
						public void run() {
							int rate;
							try {
								// The ratio comes from the server's order response. A missing or
								// non-integer "rate" fails the payment before the SDK is called.
								rate = extraData.getInt("rate");
							} catch (JSONException e) {
                                notifyPayFailed();
                                Debug.w("baidu", "baidu pay failed JSONException:");
                                Debug.w(e);
								return;
							}
							PayOrderInfo payOrderInfo = new PayOrderInfo();
							payOrderInfo.setCooperatorOrderSerial(orderId);// 订单号
							payOrderInfo.setProductName(request.getProductName());// 充值的商品名称
							// Converts the amount to cents, rounded to the nearest cent. For
							// example, 6 becomes 600 and 2.1 becomes 210.
							payOrderInfo.setTotalPriceCent(Math.round(request.getAmount() * 100));
							payOrderInfo.setRatio(rate);
							payOrderInfo.setExtInfo(orderId);// 订单号
							// The SDK's current login uid is attached, so a user should already be
							// logged in through doLogin.
							payOrderInfo.setCpUid(BDGameSDK.getLoginUid());

							BDGameSDK.pay(getActivityContext(), payOrderInfo, null,
									new IResponse<PayOrderInfo>() {

										@Override
										public void onResponse(int resultCode,
												String resultDesc,
												PayOrderInfo extraData) {

											Debug.i("baidu", "baidu pay callback resultCode = "
													+ resultCode);
											// Code 0 reports success with the server order id and
											// the request's product id. -30 reports cancel and -32
											// reports processing, while -31 and any other code
											// report failure.
											switch (resultCode) {
												case -31:
														notifyPayFailed();
                                                        break;
												case 0:
														notifyPaySuccess(orderId, request.getProductId());
														break;
												case -30:
														notifyCancelPay();
														break;
												case -32:
														notifyPayProcessing();
														break;
												default:
														notifyPayFailed();
											}

										}
									});

						}
					});

				}

				@Override
				protected void onCreateOrderFailed(int errorCode, String errorMessage) {
					notifyPayFailed();
				}
			}.connect();
		}

        /**
         * Left empty, so activity pay results are ignored for this platform.
         */
        @Override
        public void notifyActivityPayResult(int responseCode, String cpOrderId, String productId) {
        }
    }

	private class UserManagerProxy extends AbstractUserManager {

		@Override
		protected void doLogin() {
			Debug.i("baidu", "baidu doLogin");
			BDGameSDK.login(getActivityContext(), new IResponse<Void>() {

				@Override
				public void onResponse(int resultCode, String resultDesc, Void extraData) {

					Debug.i("baidu", "baidu login callback resultCode = " + resultCode);

					// Code 0 continues to server login, and -20 is reported as a cancel. -21 and
					// any other code dispatch a UserLoginEvent with type 3 and the result code as
					// text.
					switch (resultCode) {
						case -21:
							GalvolinController.getInstance().getEventManager()
									.dispatchEvent(new UserLoginEvent(3, null, resultCode + ""));
							break;
						case 0:
							// The token and uid are read from the SDK only after a successful
							// login result.
							String accessToken = BDGameSDK.getLoginAccessToken();
							doGalvolinLogin(accessToken, version,BDGameSDK.getLoginUid());
							break;
						case -20:
							notifyLoginCancel();
							break;
						default:
							GalvolinController.getInstance().getEventManager()
									.dispatchEvent(new UserLoginEvent(3, null, resultCode + ""));
					}

				}

			});
		}

		@Override
		protected void doLogout() {
			// The SDK session is ended first, then the engine's user session.
			BDGameSDK.logout();
			GalvolinController.getInstance().getUserSession().requestLogout();
			Debug.i("baidu", "baidu doLogout");
		}

		@Override
		protected void doSwitchUser() {
			// Switching is a full logout followed by a fresh SDK login.
			doLogout();
			doLogin();
		}


		private void doGalvolinLogin(String token,String version,String uid){
            // The server receives the SDK version and uid alongside the token, under the keys
            // tp_version and tp_uid.
            Map<String,String> extraParams = new HashMap<String, String>();
            extraParams.put("tp_version",version);
            extraParams.put("tp_uid",uid);
			new TPLoginRequest("baidu", token,extraParams) {
				@Override
				protected void onLoginSuccess(String userId, String username, String loginToken, String tpName, String tpUserId) {
					// The engine is notified before the float view is shown. The view is shown on
					// the main thread, and only if the SDK still reports a logged-in user at that
					// moment.
					GalvolinController.getInstance().notifyTokenLoginSuccess(userId, username, loginToken, tpName, tpUserId);
					GalvolinController.getInstance().post2MainThread(new Runnable() {
						@Override
						public void run() {
							if (BDGameSDK.isLogined()) {
								BDGameSDK.showFloatView(getActivityContext());
							}
						}
					});
					Debug.i("baidu", "milevio login success callback userId = " + userId + " tpUserId = " + tpUserId);
				}

				@Override
				protected void onLoginFailed(String errorMessage) {
					notifyLoginFailed();
					Debug.i("baidu", "milevio login failed callback errorMessage = " + errorMessage);
				}
			}.connect();
		}
	}

	/**
	 * All three methods do nothing. The float view is instead shown after a successful login and
	 * closed on exit by direct SDK calls.
	 */
	private class ToolBarManagerProxy extends AbstractToolBarManager {
		@Override
        public void show() {
		}

		@Override
        public void hide() {
		}

		@Override
		public void release() {

		}

	}

	@Override
	protected void doExit(final Activity activity) {
		Debug.i("baidu", "baidu doExit");
		// Exit success is reported only from the SDK's onGameExit callback, after the float view
		// is closed.
		BDGameSDK.gameExit(activity, new OnGameExitListener() {

			@Override
			public void onGameExit() {
                BDGameSDK.closeFloatView(activity);
                notifyExitSuccess();
				Debug.i("baidu", "baidu exit success callback");
			}
		});
	}

}
