/*
 * Static helpers that pass messages to Android's info and error log levels.
 */
package com.game.dy.support;

import android.util.Log;

/**
 * The library's log, written to android.util.Log under one tag.
 */
public class DYLog {
	/**
	 * DYSupportActivityTest reads log lines back by this same tag.
	 */
	private static final String TAG = "DYSupport";
	
	public static void i(String message) {
		Log.i(TAG, message);
	}
	
	public static void e(String message) {
		Log.e(TAG, message);
	}
}
