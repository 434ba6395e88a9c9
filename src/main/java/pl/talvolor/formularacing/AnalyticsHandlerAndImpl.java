/*
 * Maps the game's analytics calls onto Google Analytics hit builders sent through the launcher's
 * APP_TRACKER. The two shorter hitEvent overloads fill the missing label and value with null and
 * pass everything to the full one.
 */
package pl.talvolor.formularacing;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import pl.talvolor.formularacing.AndroidLauncher.TrackerName;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;

/**
 * Sends screens, events and exceptions through the launcher's app tracker. Called from the UI and
 * GL threads; the tracker is shared, so a screen name and its hit are sent under its lock.
 */
public class AnalyticsHandlerAndImpl implements AnalyticsHandler {

	private final AndroidLauncher launcher;

	public AnalyticsHandlerAndImpl(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	private Tracker getTracker() {
		// The tracker is fetched on every call, not kept here, so whatever the launcher returns at
		// that moment is used.
		return launcher.getTracker(TrackerName.APP_TRACKER);
	}

	@Override
	public void hitScreen(String name) {
		Tracker tracker = getTracker();
		// setScreenName leaves state on the tracker that the following send reads; without the
		// lock, another thread's name could slip in between.
		synchronized (tracker) {
			tracker.setScreenName(name);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * A null label or value is left out of the hit.
	 */
	@Override
	public void hitEvent(Category category, Action action, String label, Long value) {
		// The enum constant's name, not any display text, becomes the category and action strings.
		HitBuilders.EventBuilder event = new HitBuilders.EventBuilder()
				.setCategory(category.name())
				.setAction(action.name());
		if (label != null) {
			event.setLabel(label);
		}
		if (value != null) {
			event.setValue(value);
		}
		getTracker().send(event.build());
	}

	@Override
	public void hitEvent(Category category, Action action, String label) {
		hitEvent(category, action, label, null);
	}

	@Override
	public void hitEvent(Category category, Action action) {
		hitEvent(category, action, null, null);
	}

	@Override
	public void hitException(String className, String location, boolean fatal) {
		// For example, className "GameScreen" with location "render" is sent as "GameScreen:
		// render".
		getTracker().send(new HitBuilders.ExceptionBuilder()
				.setDescription(className + ": " + location)
				.setFatal(fatal)
				.build());
	}
}
