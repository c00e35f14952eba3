/* Stand-in for the 92hwan channel SDK, which can't be had: no UI, it logs each call and answers. */
package a92hwan.kyzh.com.core;

import a92hwan.kyzh.com.callback.Bjkyzh_CancelCallBack;
import a92hwan.kyzh.com.callback.Bjkyzh_PayResultCallBack;
import a92hwan.kyzh.com.callback.Bjkyzh_PostRolesCallBack;
import a92hwan.kyzh.com.listener.Bjkyzh_CancellationCallBack;
import a92hwan.kyzh.com.listener.IBtn_CloseListener;
import a92hwan.kyzh.com.listener.SetLoginListener;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.UUID;

public class Bjkyzh_InitSdk {
	private static final Bjkyzh_InitSdk instance = new Bjkyzh_InitSdk();
	/** Unpaid: a pay is answered as cancelled. Only a test sets this to true. */
	public static boolean paid;

	public static Bjkyzh_InitSdk getInstance() {
		return instance;
	}

	private static void log(String call, Object... args) {
		Log.i("Bjkyzh", call + " " + Arrays.toString(args));
	}

	public void initSDKDemo(Activity activity) {
		log("initSDKDemo", activity);
	}

	public void initSDk(Activity activity, String appId, String loginKey, SetLoginListener listener,
			IBtn_CloseListener closeListener, Bjkyzh_CancellationCallBack cancellationCallBack) {
		log("initSDk", appId, loginKey);
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(loginKey)) {
			listener.setLoginError("appid or loginkey is empty");
		} else {
			listener.setLoginSuccess(Integer.toHexString((appId + loginKey).hashCode()), UUID.randomUUID().toString(), "");
		}
	}

	public void startPayActivity(Activity activity, String appId, String cpOrderId, String serverId, String charId,
			String payMoney, String uid, String extInfo, Bjkyzh_PayResultCallBack callBack) {
		log("startPayActivity", appId, cpOrderId, serverId, charId, payMoney, uid, extInfo);
		if (TextUtils.isEmpty(uid)) {
			callBack.payError("not logged in");
		} else if (paid) {
			callBack.paySuccess("");
		} else {
			callBack.payCancel("cancelled");
		}
	}

	public void pushRoles(Activity activity, String uid, String roleName, String roleId, String appId, String appName,
			String serverId, String roleLevel, String loginKey, Bjkyzh_PostRolesCallBack callBack) {
		log("pushRoles", uid, roleName, roleId, appId, appName, serverId, roleLevel, loginKey);
		callBack.postSuccess("ok");
	}

	public void setLogOut(Activity activity, Bjkyzh_CancelCallBack callBack) {
		log("setLogOut", activity);
		callBack.cancelSuccess();
	}

	public void onResume() {
		log("onResume");
	}

	public void onPause() {
		log("onPause");
	}

	public void destroy(Activity activity) {
		log("destroy", activity);
	}
}
