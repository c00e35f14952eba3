/*
 * The game's login outcome callback, set through AbsSdkPlugin.setLoginListener and posted by its
 * notifyLogin methods.
 */
package com.obvadex.union.api;

/** Called on the main thread. */
public interface OnLoginListener {
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(String msg);
}
