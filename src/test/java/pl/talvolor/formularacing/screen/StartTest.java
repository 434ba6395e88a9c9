/*
 * Starts the game from scratch and checks the splash screen: Escape pressed while assets still
 * load does not skip the loading, and the main menu opens no sooner than about three seconds after
 * the splash.
 */
package pl.talvolor.formularacing.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.formularacing.HeadlessGame.*;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import pl.talvolor.formularacing.miscs.Assets;

public class StartTest {

	@Test
	public void splashLoadsTheAssetsThenOpensTheMainMenuAfterThreeSecondsEvenAfterBackWhileLoading() throws Exception {
		start();
		waitFor(StartScreen.class, 10);
		long shown = System.currentTimeMillis();
		// Back while the assets still load waits for them.
		assertFalse(run(() -> Assets.instance.getAssetManager().isFinished()));
		key(Keys.ESCAPE);
		waitFor(MainMenuScreen.class, 10);
		// The bound is 2500 ms, not 3000, because shown is taken only after waitFor sees the
		// splash, which can be later than when it opened.
		assertTrue(System.currentTimeMillis() - shown >= 2500);
		assertNotNull(Assets.instance.sounds.newLap);
		assertNotNull(Assets.instance.assetCars.cars.get(0));
	}
}
