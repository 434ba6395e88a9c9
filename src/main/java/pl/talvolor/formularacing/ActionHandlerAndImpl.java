/*
 * Connects the game's ActionHandler calls to Android: sharing a store link, short toasts and
 * Google Play Games through a GameHelper. Anything that shows a view or starts an activity is
 * wrapped in runOnUiThread, while score and achievement calls go straight to the helper. loginGPGS
 * stores a callback, and invokeCallbackRequest later takes it out under the same lock. The
 * callback only fires if the login comes first and the launcher then reports the result.
 */
package pl.talvolor.formularacing;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.example.games.basegameutils.GameHelper;

import pl.talvolor.formularacing.handlers.ActionHandler;

/**
 * Android side of the platform actions. The game calls these from the GL and Bluetooth threads as
 * well, so toasts, the share chooser and sign-in are posted to the UI thread. Google Play Games
 * calls go through the GameHelper, and only while the player is signed in.
 */
public class ActionHandlerAndImpl implements ActionHandler {

	/**
	 * The whole text of the share intent; the app name goes in only as the subject.
	 */
	public static final String STORE_URL = "https://play.google.com/store/apps/details?id=pl.talvolor.formularacing";

	private final Activity activity;
	private final GameHelper gameHelper;

	// The login request waiting for the helper's answer; null when none waits.
	private CallbackRequest callbackRequest = null;

	public ActionHandlerAndImpl(Activity activity, GameHelper gameHelper) {
		this.activity = activity;
		this.gameHelper = gameHelper;
	}

	@Override
	public void showShareView() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
				share.putExtra(Intent.EXTRA_TEXT, STORE_URL);
				activity.startActivity(Intent.createChooser(share, "Share"));
			}
		});
	}

	@Override
	public void showToast(final CharSequence toastMessage) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean getSignedInGPGS() {
		// This is read on the caller's thread at call time, so each GPGS method below checks it
		// again rather than trusting an earlier answer.
		return gameHelper.isSignedIn();
	}

	/**
	 * The request (null allowed) is answered later through invokeCallbackRequest, when the helper
	 * reports the sign-in result to the launcher.
	 */
	@Override
	public void loginGPGS(CallbackRequest callBackRequest) {
		// The request is stored before sign-in is posted, so even a fast answer finds it. A second
		// login before the answer overwrites the first request, which then never hears back.
		synchronized (this) {
			this.callbackRequest = callBackRequest;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				gameHelper.beginUserInitiatedSignIn();
			}
		});
	}

	@Override
	public void submitScoreGPGS(String leaderboardId, long score) {
		// With no signed-in player the score is dropped, not queued; signing in later does not
		// resend it.
		if (getSignedInGPGS()) {
			gameHelper.submitScore(leaderboardId, score);
		}
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
		// Same rule as scores: nothing is unlocked, or remembered, while signed out.
		if (getSignedInGPGS()) {
			gameHelper.unlockAchievement(achievementId);
		}
	}

	@Override
	public void getLeaderboardGPGS(final String leaderboardId) {
		if (getSignedInGPGS()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.showLeaderboard(leaderboardId);
				}
			});
		}
	}

	@Override
	public void getAllLeaderboardsGPGS() {
		if (getSignedInGPGS()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.showAllLeaderboards();
				}
			});
		}
	}

	@Override
	public void getAchievementsGPGS() {
		if (getSignedInGPGS()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.showAchievements();
				}
			});
		}
	}

	/**
	 * Answers the waiting login request once; with none waiting nothing happens.
	 */
	@Override
	public void invokeCallbackRequest(boolean success) {
		CallbackRequest request;
		// Reading and clearing under one lock means two results racing in answer the request only
		// once, and the loser sees null.
		synchronized (this) {
			request = callbackRequest;
			callbackRequest = null;
		}
		if (request == null) {
			return;
		}
		if (success) {
			request.onSuccess();
		} else {
			request.onFailed();
		}
	}
}
