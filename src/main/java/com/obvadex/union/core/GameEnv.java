/*
 * Holds the static state the whole SDK reads. init must run first: it sets the context that
 * SdkConfig and the toasts need, then builds the plug-in that pluginClass names through its
 * (Context) constructor and calls its two start hooks in order. Afterwards the plug-in updates the
 * current activity, and tokenVerify stores the server's session here for the pay requests.
 */
package com.obvadex.union.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.obvadex.union.config.SdkConfig;
import com.obvadex.union.link.AbsSdkPlugin;

/** The union SDK's process-wide state. */
public class GameEnv {
	private static Context context;
	private static AbsSdkPlugin sdkPlugin;
	/**
	 * Stays empty until a login verifies, so a pay made before login sends an empty token, which
	 * the test expects the server to refuse.
	 */
	private static String authToken = "";
	private static long syncTime;
	private static Activity currentActivity;

	/** From the game's Application.onCreate: creates the plug-in that the config names. */
	public static void init(Application application) {
		// Must come before SdkConfig.getInstance(), because loading the config opens the assets
		// through this context.
		context = application;
		try {
			sdkPlugin = (AbsSdkPlugin) Class.forName(SdkConfig.getInstance().getPluginClass())
					.getConstructor(Context.class).newInstance(application);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		sdkPlugin.onUSDKInit();
		sdkPlugin.onApplicationCreate(application);
	}

	public static Context getContext() {
		return context;
	}

	public static AbsSdkPlugin getSdkPlugin() {
		return sdkPlugin;
	}

	public static String getAuthToken() {
		return authToken;
	}

	public static long getSyncTime() {
		return syncTime;
	}

	public static void setSession(String authToken, long syncTime) {
		GameEnv.authToken = authToken;
		GameEnv.syncTime = syncTime;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}
