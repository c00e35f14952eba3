/*
 * Connects the AbsSdkPlugin lifecycle to the Bjkyzh_InitSdk SDK. onUSDKInit reads appid and
 * loginkey from the SDK params JSON, and login passes them to the SDK. A successful login stores
 * uid and then verifies the token on a background thread before reporting the result. pay reads
 * the order fields from serverPayData and forwards them together with uid, and entering the game
 * or changing role pushes the role data. exit logs out through the SDK and, on success, finishes
 * every activity and kills the process.
 */
package com.obvadex.union.impl;

import a92hwan.kyzh.com.callback.Bjkyzh_CancelCallBack;
import a92hwan.kyzh.com.callback.Bjkyzh_PayResultCallBack;
import a92hwan.kyzh.com.callback.Bjkyzh_PostRolesCallBack;
import a92hwan.kyzh.com.core.Bjkyzh_InitSdk;
import a92hwan.kyzh.com.listener.Bjkyzh_CancellationCallBack;
import a92hwan.kyzh.com.listener.IBtn_CloseListener;
import a92hwan.kyzh.com.listener.SetLoginListener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EGame92hwanSDKPlugin extends AbsSdkPlugin {
	/**
	 * Both are filled by onUSDKInit and passed to the login, pay and role calls. They are static,
	 * so every instance shares them. If parsing fails they keep their earlier values.
	 */
	private static String APP_ID = "";
	private static String loginKey = "";

	public EGame92hwanSDKPlugin(Context context) {
		super(context);
	}
	
	/**
	 * The SDK user id, stored when login succeeds. Pay and role submission send it, so before
	 * login they pass null.
	 */
	private String uid;

	@Override
	public void onUSDKInit() {
		super.onUSDKInit();
		String sdkparams = getSDKParams();
		try {
			// getString throws if "appid" or "loginkey" is missing. The exception is only printed
			// and no failure is reported.
			JSONObject json = new JSONObject(sdkparams);
			APP_ID = json.getString("appid");
			loginKey = json.getString("loginkey");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		Bjkyzh_InitSdk.getInstance().initSDKDemo(activity);
	}
	
	@Override
	public void onApplicationCreate(Application application) {
	}

	@Override
	public void login(final Activity activity) {
		Bjkyzh_InitSdk.getInstance().initSDk(activity, APP_ID, loginKey,
				new SetLoginListener() {

					@Override
					public void setLoginSuccess(String tuid, String ttoken,
							String errorMsg) {
						Log.i("egsdk", tuid + ", " + errorMsg);
						
						// uid is stored before token verification, so it stays set even if
						// verification fails.
						uid = tuid;
						
						tokenCheck(activity, tuid, ttoken);
					}

					@Override
					public void setLoginError(String errorMsg) {
						notifyLoginFailed(errorMsg);
					}
				}, new IBtn_CloseListener() {

					@Override
					public void dialogDis(String errorMsg) {
					}
				}, new Bjkyzh_CancellationCallBack() {

					@Override
					public void cancellationError(String errorMsg) {
					}

					@Override
					public void cancellation(String errorMsg) {
					}
				});

	}
	
	/**
	 * Verification runs on a new thread. Login succeeds only if tokenVerify returns a successful
	 * response, and a failed response passes its message on. A null response or any exception
	 * gives the generic failure.
	 */
	private void tokenCheck(final Activity activity, final String tuid, final String ttoken) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String userid = createUniqueKey(tuid);
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("sessionid", ttoken);
					TokenVerifyResponse resp = tokenVerify(activity, userid, params);
					if (resp != null) {
						if (resp.isSuccess()) {
							UserInfo userInfo = createUsdkUserInfo(resp);
							setCurrentUser(userInfo);
							notifyLoginSuccess(userInfo);
						} else {
							notifyLoginFailed(resp.getRespMsg());
						}
					} else {
						notifyLoginFailed("登录失败.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifyLoginFailed("登录失败.");
				}
			}
		}).start();
	}

	@Override
	public void pay(final Activity activity, PayInfo payParams) {
		String serverPayData = payParams.getServerPayData();

		// When serverPayData is empty, no payment is started and no pay result is reported.
		if (!TextUtils.isEmpty(serverPayData)) {
			try {
				JSONObject json = new JSONObject(serverPayData);
				//组装参数
				String cporderid = json.getString("cporderid");
				String serverid = json.getString("serverid");
				String charid = json.getString("charid");
				String pay_money = json.getString("pay_money");
				String extinfo = json.getString("extinfo");
				
				Bjkyzh_InitSdk.getInstance().startPayActivity(activity, APP_ID, 
						cporderid, serverid, 
						charid, pay_money, 
						uid, extinfo, 
						new Bjkyzh_PayResultCallBack() {

					@Override
					public void paySuccess(String payErrorMsg) {
						notifyPaySuccess();
					}

					@Override
					public void payNotConfigured(String payNotConfigured) {
						// This outcome and the next are only logged. No success, failure or cancel
						// notification follows them.
						Log.i("egsdk", "payNotConfigured = " + payNotConfigured);
					}

					@Override
					public void payNoOldId(String msg) {
						Log.i("egsdk", "payNoOldId = " + msg);
					}

					@Override
					public void payError(String payErrorMsg) {
						notifyPayFailed(payErrorMsg);
					}

					@Override
					public void payCancel(String cancellation) {
						notifyPayCancel();
					}
				});
				
			} catch (Exception e) {
				e.printStackTrace();
				notifyPayFailed("支付失败.");
			}
		}
	}
	
	@Override
	public void onEnterGame(RoleInfo roleInfo) {
		onSubmitGameInfo(roleInfo);
	}

	@Override
	public void onRoleInfoChange(RoleInfo roleInfo) {
		onSubmitGameInfo(roleInfo);
	}
	
	public void onSubmitGameInfo(RoleInfo gameInfo) {
		// Uses getCurrentActivity rather than an activity passed in. Both post callbacks ignore
		// the result.
		Bjkyzh_InitSdk.getInstance().pushRoles(getCurrentActivity(), uid, gameInfo.getRoleName(), 
				gameInfo.getRoleId(), 
				APP_ID, 
				getAppName(getCurrentActivity()), 
				gameInfo.getServerId(), gameInfo.getRoleLevel(), loginKey,
				new Bjkyzh_PostRolesCallBack() {
					@Override
					public void postSuccess(String msg) {
					}

					@Override
					public void postError(String msg) {
					}
				});
	}

	@Override
	public void exit(final Activity activity, RoleInfo roleInfo, final OnExitListener listener) {
		// Only a successful logout ends the game: the listener is told first, then all activities
		// are finished and the process is killed. cancelError does nothing, so the game keeps
		// running.
		Bjkyzh_InitSdk.getInstance().setLogOut(activity, new Bjkyzh_CancelCallBack() {
					@Override
					public void cancelSuccess() {
						if(listener != null){
							listener.onSdkExit();
						}
						finishAllActivitys();
						killProcess();
					}

					@Override
					public void cancelError() {
						
					}
				});
	}
	
	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		Bjkyzh_InitSdk.getInstance().onResume();
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		Bjkyzh_InitSdk.getInstance().onPause();
	}
	
	@Override
	public void onDestroy(Activity activity) {
		// The SDK is destroyed before super runs. This is the reverse of onCreate, onResume and
		// onPause, which call super first.
		Bjkyzh_InitSdk.getInstance().destroy(activity);
		super.onDestroy(activity);
	}

}
