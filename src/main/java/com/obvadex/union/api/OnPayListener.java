/*
 * The game's pay outcome callback; AbsSdkPlugin's notifyPay methods post each call to the main
 * looper.
 */
package com.obvadex.union.api;

/** Called on the main thread. */
public interface OnPayListener {
	void onPaySuccess();

	void onPayFailed(String msg);

	void onPayCancel();
}
