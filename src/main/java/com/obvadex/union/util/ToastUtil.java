/*
 * Shows a short toast on the application context, so GameEnv.init must come first.
 */
package com.obvadex.union.util;

import android.widget.Toast;

import com.obvadex.union.core.GameEnv;

public class ToastUtil {
	public static void show(String msg) {
		Toast.makeText(GameEnv.getContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
