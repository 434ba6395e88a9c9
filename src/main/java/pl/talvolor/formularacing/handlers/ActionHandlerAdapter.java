/*
 * Forwards every ActionHandler call to a wrapped handler that may be null. With no handler, the
 * void calls do nothing and getSignedInGPGS reports false, so callers can use the same object
 * whether or not the platform supplies a handler.
 */
package pl.talvolor.formularacing.handlers;

public class ActionHandlerAdapter implements ActionHandler {

	/**
	 * Package-private field; null makes every call a no-op.
	 */
	ActionHandler actionHandler = null;

	public ActionHandlerAdapter(ActionHandler actionHandler) {
		this.actionHandler = actionHandler;
	}

	@Override
	public void showShareView() {
		if (actionHandler != null) {
			actionHandler.showShareView();
		}
	}

	@Override
	public void showToast(CharSequence toastMessage) {
		if (actionHandler != null) {
			actionHandler.showToast(toastMessage);
		}
	}

	@Override
	public boolean getSignedInGPGS() {
		if (actionHandler != null) {
			return actionHandler.getSignedInGPGS();
		}
		// Without a handler, the user counts as not signed in.
		return false;
	}

	@Override
	public void loginGPGS(CallbackRequest callbackRequest) {
		if (actionHandler != null) {
			// With no handler, the given callback is not called here, neither onSuccess nor
			// onFailed.
			actionHandler.loginGPGS(callbackRequest);
		}
	}

	@Override
	public void submitScoreGPGS(String leaderboardId, long score) {
		if (actionHandler != null) {
			actionHandler.submitScoreGPGS(leaderboardId, score);
		}
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		if (actionHandler != null) {
			actionHandler.unlockAchievementGPGS(achievementId);
		}
	}

	@Override
	public void getLeaderboardGPGS(String leaderboardId) {
		if (actionHandler != null) {
			actionHandler.getLeaderboardGPGS(leaderboardId);
		}
	}

	@Override
	public void getAllLeaderboardsGPGS() {
		if (actionHandler != null) {
			actionHandler.getAllLeaderboardsGPGS();
		}
	}

	@Override
	public void getAchievementsGPGS() {
		if (actionHandler != null) {
			actionHandler.getAchievementsGPGS();
		}
	}

	@Override
	public void invokeCallbackRequest(boolean success) {
		if (actionHandler != null) {
			// The success flag passes through unchanged; without a handler nothing is invoked.
			actionHandler.invokeCallbackRequest(success);
		}
	}

}
