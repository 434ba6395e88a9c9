// Stand-in for Google Analytics' GoogleAnalytics: no analytics service here. A tracker takes its
// tracking id from the tracker XML resource it is made from, and activity starts and stops are
// only written to the Logger.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class GoogleAnalytics {

	private static GoogleAnalytics instance;

	private final Context context;
	private final Logger logger = new Logger();

	private GoogleAnalytics(Context context) {
		this.context = context;
	}

	/**
	 * One instance per application.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		Context application = context.getApplicationContext();
		// A different application context replaces the instance here, whereas the real library
		// keeps one instance for the whole process.
		if (instance == null || instance.context != application) {
			instance = new GoogleAnalytics(application);
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Reads the string "ga_trackingId" from the given XML resource.
	 */
	public Tracker newTracker(int configResId) {
		String trackingId = null;
		XmlResourceParser parser = context.getResources().getXml(configResId);
		try {
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e == XmlPullParser.START_TAG && "string".equals(parser.getName())
						&& "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
					trackingId = parser.nextText().trim();
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
		} finally {
			parser.close();
		}
		return new Tracker(trackingId, logger);
	}

	public void reportActivityStart(Activity activity) {
		logger.verbose("Activity started: " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		logger.verbose("Activity stopped: " + activity.getClass().getSimpleName());
	}
}
