/*
 * Forwards each analytics call to a wrapped implementation that may be null, and silently drops
 * the call when it is missing. Each hitEvent overload goes to the same overload, so the wrapped
 * implementation decides how an omitted label or value is handled.
 */
package pl.talvolor.formularacing.handlers;

public class AnalyticsHandlerAdapter implements AnalyticsHandler {

	/**
	 * Package-private field; null turns every method into a no-op.
	 */
	AnalyticsHandler analyticsHandlerImpl = null;

	public AnalyticsHandlerAdapter(AnalyticsHandler analyticsHandlerImpl) {
		this.analyticsHandlerImpl = analyticsHandlerImpl;
	}

	@Override
	public void hitScreen(String name) {
		if (analyticsHandlerImpl != null) {
			analyticsHandlerImpl.hitScreen(name);
		}
	}

	@Override
	public void hitEvent(Category category, Action action, String label, Long value) {
		if (analyticsHandlerImpl != null) {
			// Passes the value through as given, including null.
			analyticsHandlerImpl.hitEvent(category, action, label, value);
		}
	}

	@Override
	public void hitEvent(Category category, Action action, String label) {
		if (analyticsHandlerImpl != null) {
			analyticsHandlerImpl.hitEvent(category, action, label);
		}
	}

	@Override
	public void hitEvent(Category category, Action action) {
		if (analyticsHandlerImpl != null) {
			analyticsHandlerImpl.hitEvent(category, action);
		}
	}

	@Override
	public void hitException(String className, String location, boolean fatal) {
		if (analyticsHandlerImpl != null) {
			analyticsHandlerImpl.hitException(className, location, fatal);
		}
	}
}
