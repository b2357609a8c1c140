/*
 * Writes info and error log lines under one tag.
 */
package com.eltavo.slowlife.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	static final String TAG = "slowlife";

	public static void log(String msg) {
		// String.valueOf logs a null message as the word null.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
