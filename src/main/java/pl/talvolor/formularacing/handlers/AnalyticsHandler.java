/*
 * Analytics contract covering screen views, events and exceptions. Events are tagged by a category
 * and an action, with an optional label and numeric value. Exceptions carry a class name, a
 * location and a fatal flag. The three hitEvent overloads let callers drop the trailing label and
 * value.
 */
package pl.talvolor.formularacing.handlers;

public interface AnalyticsHandler {
	public static enum Category {
		APPLICATION, MENU, GAME
	}

	public static enum Action {
		START, STOP, SHARE, RATE, RATE_QUESTION, RATE_FROM_QUESTION, RESET_PROFILE, BUTTON_CLICKED,
		RACE_FINISHED, RACE_CANCELED, MULTIPLAYER_CLIENT_CANCELED, MULTIPLAYER_SERVER_CANCELED, TIME_TRIAL_END,
		CAR_SELECTED, CAR_LOCKED_SELECTED, TRACK_SELECTED, TRACK_LOCKED_SELECTED
	}

	public void hitScreen(String name);

	/**
	 * The value is a boxed Long, so a caller may pass null.
	 */
	public void hitEvent(Category category, Action action, String label, Long value);

	public void hitEvent(Category category, Action action, String label);

	public void hitEvent(Category category, Action action);

	public void hitException(String className, String location, boolean fatal);

}
