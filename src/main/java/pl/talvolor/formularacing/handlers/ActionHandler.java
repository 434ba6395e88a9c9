/*
 * Platform contract for sharing, toasts and Google Play Games features: sign-in state, login,
 * score submission, achievements and leaderboards. Login takes a CallbackRequest whose onSuccess
 * or onFailed reports the outcome.
 */
package pl.talvolor.formularacing.handlers;

public interface ActionHandler {
	public void showShareView();

	public void showToast(CharSequence toastMessage);

	// gpgs

	public boolean getSignedInGPGS();

	/**
	 * Login to Google Play Games
	 *
	 */
	public void loginGPGS(CallbackRequest callBackRequest);

	public void submitScoreGPGS(String leaderboardId, long score);

	public void unlockAchievementGPGS(String achievementId);

	public void getLeaderboardGPGS(String leaderboardId);

	public void getAllLeaderboardsGPGS();

	public void getAchievementsGPGS();

	/**
	 * Declared without public, but interface methods are public anyway.
	 */
	void invokeCallbackRequest(boolean success);

	/**
	 * Success and failure callbacks handed to loginGPGS.
	 */
	public interface CallbackRequest {
		public void onSuccess();

		public void onFailed();
	}
}
