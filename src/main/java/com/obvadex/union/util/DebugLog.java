/*
 * Logs at debug level under the tag usdk; HttpHelper writes its failed posts here.
 */
package com.obvadex.union.util;

import android.util.Log;

public class DebugLog {
	public static void log(String msg) {
		Log.d("usdk", msg);
	}
}
