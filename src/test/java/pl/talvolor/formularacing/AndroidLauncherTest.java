/*
 * Robolectric tests for AndroidLauncher. Before each test the activity is built and brought up
 * through its lifecycle. The tests then check the main layout, which ad banner is shown, toasts,
 * the share chooser and a failed Play Games sign-in. Analytics events are not read from any
 * tracker; instead eventSent searches log lines with the GoogleAnalytics tag.
 */
package pl.talvolor.formularacing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pl.talvolor.formularacing.handlers.ActionHandler.CallbackRequest;
import pl.talvolor.formularacing.handlers.AdMobHandler.AdType;
import pl.talvolor.formularacing.miscs.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

	private ActivityController<AndroidLauncher> controller;
	private AndroidLauncher launcher;

	@Before
	public void setUp() {
		// setup() runs create, start, post-create, resume and makes the activity visible, so the
		// START event must already be logged when a test begins.
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
	}

	@Test
	public void startsWithGameViewAndHiddenBannersAndReportsStartAndStop() {
		RelativeLayout layout = launcher.findViewById(R.id.mainLayout);
		// Three children: the game view first, then the two banners, which assertBanners also
		// checks are parented to this layout.
		assertEquals(3, layout.getChildCount());
		assertSame(launcher.gameView, layout.getChildAt(0));
		assertBanners(View.GONE, View.GONE);
		assertTrue(eventSent("APPLICATION", "START"));
		assertFalse(eventSent("APPLICATION", "STOP"));

		// The calls follow Android's pause-then-stop order, and the STOP event is expected only
		// once stop has run.
		controller.pause().stop();
		assertTrue(eventSent("APPLICATION", "STOP"));
	}

	@Test
	public void adsShowOnlyTheAskedBanner() {
		launcher.adMobHandler.showAds(AdType.MENU_AD);
		// Banner changes are posted to the main looper, so the test idles it before reading their
		// visibility.
		shadowOf(Looper.getMainLooper()).idle();
		assertBanners(View.VISIBLE, View.GONE);
		launcher.adMobHandler.showAds(AdType.GAME_AD);
		shadowOf(Looper.getMainLooper()).idle();
		assertBanners(View.GONE, View.VISIBLE);
		launcher.adMobHandler.hideAds();
		shadowOf(Looper.getMainLooper()).idle();
		assertBanners(View.GONE, View.GONE);
	}

	@Test
	public void toastShareAndFailedSignIn() {
		launcher.actionHandler.showToast("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());

		launcher.actionHandler.showShareView();
		// The share action starts a chooser, and the real send intent is the chooser's
		// EXTRA_INTENT extra.
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(ActionHandlerAndImpl.STORE_URL, share.getStringExtra(Intent.EXTRA_TEXT));

		final StringBuilder answers = new StringBuilder();
		launcher.actionHandler.loginGPGS(new CallbackRequest() {
			public void onSuccess() {
				answers.append("success ");
			}

			public void onFailed() {
				answers.append("failed ");
			}
		});
		// The sign-in result is delivered through the main looper. The test expects it to fail:
		// onFailed runs alone and once, the player is not signed in, a "FAILED" toast is shown,
		// and the preferences end with autologGPGS true and questionLogGPGS false.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("failed ", answers.toString());
		assertFalse(launcher.actionHandler.getSignedInGPGS());
		assertEquals("FAILED", ShadowToast.getTextOfLatestToast());
		assertTrue(GamePreferences.getInstance().autologGPGS);
		assertFalse(GamePreferences.getInstance().questionLogGPGS);
	}

	private void assertBanners(int menuVisibility, int gameVisibility) {
		RelativeLayout layout = launcher.findViewById(R.id.mainLayout);
		assertSame(layout, launcher.menuAdView.getParent());
		assertSame(layout, launcher.gameAdView.getParent());
		assertEquals(menuVisibility, launcher.menuAdView.getVisibility());
		assertEquals(gameVisibility, launcher.gameAdView.getVisibility());
	}

	/**
	 * A log message matches when it contains, for example, "category=APPLICATION, action=START"
	 * anywhere in its text.
	 */
	private static boolean eventSent(String category, String action) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
			if (item.msg.contains("category=" + category + ", action=" + action)) {
				return true;
			}
		}
		return false;
	}
}
