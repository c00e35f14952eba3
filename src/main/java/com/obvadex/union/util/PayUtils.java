/*
 * Pay helpers: hand a pay to the current plug-in, check whether a package is installed, and ask
 * whether a plug-in pays with local orders.
 */
package com.obvadex.union.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.obvadex.union.api.PayInfo;
import com.obvadex.union.core.GameEnv;
import com.obvadex.union.link.AbsSdkPlugin;

public class PayUtils {
	public static void invokeSdkPay(Activity activity, PayInfo payInfo) {
		// Needs GameEnv.init first, since the plug-in comes from GameEnv.
		GameEnv.getSdkPlugin().pay(activity, payInfo);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isUnionPayAvailable() {
		// Checks one fixed package name through isAppInstalled on the application context.
		return isAppInstalled(GameEnv.getContext(), "com.unionpay");
	}

	public static boolean isLocalOrderPay(AbsSdkPlugin plugin) {
		// A null plug-in counts as not local-order.
		return plugin != null && plugin.isLocalOrderPay();
	}
}
