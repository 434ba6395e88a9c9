// Stand-in for the Play Games samples' GameHelper: there is no Play Games service here, so it never
// signs in. Each sign-in attempt leaves a sign-in error and reports failure to the listener on the
// main thread; the calls that need a signed-in player refuse with an IllegalStateException.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GameHelper {

	public static final int CLIENT_GAMES = 1;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private GameHelperListener listener;
	private boolean connectOnStart = true;
	private volatile boolean signInError = false;

	/**
	 * Both arguments are ignored, whereas the real helper keeps the activity and builds a client
	 * for the requested APIs.
	 */
	public GameHelper(Activity activity, int clientsToUse) {
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void setup(GameHelperListener listener) {
		if (this.listener != null) {
			throw new IllegalStateException("GameHelper is already set up");
		}
		this.listener = listener;
	}

	public void onStart(Activity activity) {
		if (connectOnStart) {
			beginUserInitiatedSignIn();
		}
	}

	public void onStop() {
		// Nothing is connected, so there is nothing to disconnect.
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// The helper never starts an activity, so no result is ever its own.
	}

	public boolean isSignedIn() {
		// Always false, whereas the real helper reports whether its client is connected; every
		// requireSignedIn call therefore throws.
		return false;
	}

	public boolean hasSignInError() {
		return signInError;
	}

	public void beginUserInitiatedSignIn() {
		if (listener == null) {
			throw new IllegalStateException("GameHelper.setup was not called");
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				signInError = true;
				listener.onSignInFailed();
			}
		});
	}

	public void submitScore(String leaderboardId, long score) {
		requireSignedIn();
	}

	public void unlockAchievement(String achievementId) {
		requireSignedIn();
	}

	public void showLeaderboard(String leaderboardId) {
		requireSignedIn();
	}

	public void showAllLeaderboards() {
		requireSignedIn();
	}

	public void showAchievements() {
		requireSignedIn();
	}

	private void requireSignedIn() {
		if (!isSignedIn()) {
			throw new IllegalStateException("Not signed in to Play Games");
		}
	}
}
