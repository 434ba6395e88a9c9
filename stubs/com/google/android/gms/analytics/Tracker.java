// Stand-in for Google Analytics' Tracker: no analytics service here, so each hit sent is written
// to the Logger with the tracking id, the current screen name and the hit's fields.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	private final String trackingId;
	private final Logger logger;
	private boolean advertisingIdCollection;
	private String screenName;

	Tracker(String trackingId, Logger logger) {
		this.trackingId = trackingId;
		this.logger = logger;
	}

	public synchronized void enableAdvertisingIdCollection(boolean enabled) {
		// Only adds a note to logged hits; the real tracker attaches the device's advertising id.
		advertisingIdCollection = enabled;
	}

	public synchronized void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public synchronized void send(Map<String, String> hit) {
		logger.info("Hit " + trackingId + " screen=" + screenName + " " + hit
				+ (advertisingIdCollection ? " (with advertising id)" : ""));
	}
}
