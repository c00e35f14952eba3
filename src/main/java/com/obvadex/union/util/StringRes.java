/*
 * Exposes three of the library's pay message string resource ids under short names.
 */
package com.obvadex.union.util;

import com.obvadex.union.R;

public class StringRes {
	public static class Ids {
		public static final int payFailed = R.string.usdk_pay_failed;
		public static final int orderIdEmpty = R.string.usdk_order_id_empty;
		public static final int payProcessing = R.string.usdk_pay_processing;
	}
}
