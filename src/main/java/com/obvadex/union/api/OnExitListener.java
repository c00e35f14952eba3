/*
 * Callback that tells the game a plug-in's exit has finished.
 */
package com.obvadex.union.api;

public interface OnExitListener {
	void onSdkExit();
}
