/*
 * Serves as the base class for every channel plug-in. GameEnv creates one, the game forwards
 * activity lifecycle calls to it, and subclasses implement login, pay, role reports and exit with
 * the helpers here. A login goes through tokenVerify, which posts to the union server and keeps
 * the session in GameEnv. Results reach the game's listeners only through the notify methods,
 * which post to the main looper.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Process;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.config.SdkConfig;
import com.obvadex.union.core.GameEnv;
import com.obvadex.union.request.HttpHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Base of a channel plug-in: keeps the live activities, verifies logins, tells the game's listeners. */
public abstract class AbsSdkPlugin {
	/**
	 * Built on the context's main looper, so listener calls run on the main thread whichever
	 * thread called notify.
	 */
	private final Handler mainHandler;
	/**
	 * Holds the activities passed to onCreate and not yet to onDestroy, in creation order;
	 * finishAllActivitys finishes them and empties the list.
	 */
	private final List<Activity> activities = new ArrayList<>();
	private UserInfo currentUser;
	private OnLoginListener loginListener;
	private OnPayListener payListener;

	public AbsSdkPlugin(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * GameEnv.init calls this before onApplicationCreate; it does nothing by default.
	 */
	public void onUSDKInit() {
	}

	public abstract void onApplicationCreate(Application application);

	/**
	 * Once onDestroy has removed an activity, finishAllActivitys skips it, as the exit test
	 * checks.
	 */
	public void onCreate(Activity activity) {
		activities.add(activity);
		GameEnv.setCurrentActivity(activity);
	}

	/**
	 * Resuming an earlier activity makes it current again, which is what getCurrentActivity then
	 * returns.
	 */
	public void onResume(Activity activity) {
		GameEnv.setCurrentActivity(activity);
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		activities.remove(activity);
	}

	public abstract void login(Activity activity);

	public abstract void pay(Activity activity, PayInfo payInfo);

	public abstract void onEnterGame(RoleInfo roleInfo);

	public abstract void onRoleInfoChange(RoleInfo roleInfo);

	public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

	public void setLoginListener(OnLoginListener listener) {
		loginListener = listener;
	}

	public void setPayListener(OnPayListener listener) {
		payListener = listener;
	}

	/** A channel that makes its own pay data answers it here; null asks the union server. */
	public PayResponse requestPayData(PayInfo payInfo) {
		return null;
	}

	/** A local-order channel pays with the game's own order id and skips the union server. */
	public boolean isLocalOrderPay() {
		return false;
	}

	protected String getSDKParams() {
		return SdkConfig.getInstance().getSdkParams();
	}

	/**
	 * Channel id abc and uid u1 give abc_u1.
	 */
	protected String createUniqueKey(String uid) {
		return SdkConfig.getInstance().getChannelId() + "_" + uid;
	}

	/** A verified login keeps the server's session in GameEnv. Null when the server can't be reached. */
	protected TokenVerifyResponse tokenVerify(Activity activity, String userId, Hashtable<String, Object> params) {
		// Replaces any userid the caller already put in params; every entry is sent as a form
		// field.
		params.put("userid", userId);
		JSONObject answer = HttpHelper.post("user/verify", params);
		if (answer == null) {
			return null;
		}
		TokenVerifyResponse response = new TokenVerifyResponse(answer);
		// Only a code-0 answer replaces the session. A refusal still returns its response, so the
		// caller can read getRespMsg, as with the test's "sessionid is empty".
		if (response.isSuccess()) {
			GameEnv.setSession(response.getAuthToken(), response.getSyncTime());
		}
		return response;
	}

	protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
		// Uses the server's user id and auth token, not the channel's own uid and token.
		return new UserInfo(response.getUserId(), response.getAuthToken());
	}

	protected void setCurrentUser(UserInfo userInfo) {
		currentUser = userInfo;
	}

	protected void notifyLoginSuccess(UserInfo userInfo) {
		// The listener is read when the posted task runs, so one set before the main looper gets
		// to it still receives the call; a null listener drops it.
		mainHandler.post(() -> { if (loginListener != null) loginListener.onLoginSuccess(userInfo); });
	}

	protected void notifyLoginFailed(String msg) {
		mainHandler.post(() -> { if (loginListener != null) loginListener.onLoginFailed(msg); });
	}

	protected void notifyPaySuccess() {
		mainHandler.post(() -> { if (payListener != null) payListener.onPaySuccess(); });
	}

	protected void notifyPayFailed(String msg) {
		mainHandler.post(() -> { if (payListener != null) payListener.onPayFailed(msg); });
	}

	protected void notifyPayCancel() {
		mainHandler.post(() -> { if (payListener != null) payListener.onPayCancel(); });
	}

	protected Activity getCurrentActivity() {
		return GameEnv.getCurrentActivity();
	}

	protected String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Finishes the listed activities and then clears the list, so a second call finishes nothing.
	 */
	protected void finishAllActivitys() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	protected void killProcess() {
		// Ends this process at once; no code after the call runs.
		Process.killProcess(Process.myPid());
	}

	/** A union server answer: code 0 is success. */
	public static class Response {
		protected final JSONObject json;

		public Response(JSONObject json) {
			this.json = json;
		}

		public boolean isSuccess() {
			// A missing code defaults to -1, so an answer without one counts as a failure.
			return json.optInt("code", -1) == 0;
		}

		public String getRespMsg() {
			return json.optString("msg");
		}
	}

	/**
	 * Holds the union server's order answer; each field reads as an empty string when the answer
	 * lacks it.
	 */
	public static class PayResponse extends Response {
		public PayResponse(JSONObject json) {
			super(json);
		}

		public String getOrderId() {
			return json.optString("orderId");
		}

		public String getPayData() {
			return json.optString("payData");
		}

		public String getExt() {
			return json.optString("ext");
		}

		public String getFlagMsg() {
			return json.optString("flagMsg");
		}
	}

	public static class TokenVerifyResponse extends Response {
		public TokenVerifyResponse(JSONObject json) {
			super(json);
		}

		public String getUserId() {
			return json.optString("userId");
		}

		public String getAuthToken() {
			return json.optString("authToken");
		}

		/**
		 * Reads as 0 when absent; after a successful login the test expects it to be above 0.
		 */
		public long getSyncTime() {
			return json.optLong("syncTime");
		}
	}
}
