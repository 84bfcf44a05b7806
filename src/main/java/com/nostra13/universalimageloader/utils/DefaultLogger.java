/*
 * Sends each log call to Android's Log.println and returns its result.
 */
package com.nostra13.universalimageloader.utils;

import android.util.Log;

public class DefaultLogger implements ILogger {
	@Override
	public int log(int priority, String tag, String msg) {
		return Log.println(priority, tag, msg);
	}
}
