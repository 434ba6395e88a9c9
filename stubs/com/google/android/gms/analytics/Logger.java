// Stand-in for Google Analytics' Logger: writes to the Android log under the tag
// "GoogleAnalytics", leaving out verbose lines unless the level is VERBOSE.
package com.google.android.gms.analytics;

import android.util.Log;

public class Logger {

	/**
	 * Only two levels, as an enum; the real LogLevel has int constants, including WARNING and
	 * ERROR.
	 */
	public enum LogLevel {
		VERBOSE, INFO
	}

	private static final String TAG = "GoogleAnalytics";

	private volatile LogLevel logLevel = LogLevel.INFO;

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	void verbose(String message) {
		if (logLevel == LogLevel.VERBOSE) {
			Log.v(TAG, message);
		}
	}

	void info(String message) {
		Log.i(TAG, message);
	}
}
