/*
 * Covers menu paths that are easy to break: multiplayer with no Bluetooth, Escape on the options
 * dialogs, and the ghost mode used when a time trial is restarted from its results. The game is
 * started to the main menu once, and each test opens its own screen.
 */
package pl.talvolor.formularacing.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.talvolor.formularacing.HeadlessGame.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;

import pl.talvolor.formularacing.game.WorldController;
import pl.talvolor.formularacing.game.dto.TimeTrialResults;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class MenuSlipsTest {

	@BeforeClass
	public static void startGame() throws Exception {
		startToMainMenu();
	}

	@Test
	public void multiplayerIsReachableFromThePlayMenuAndWithoutBluetoothFindsNothing() throws Exception {
		open(new PlayMenuScreen(game));
		click("multiplayer");
		waitFor(MultiplayerScreen.class, 5);
		click("startServer");
		// With no Bluetooth the server cannot be created, and the screen says so.
		assertTrue(texts().contains("Server not created."));
		click("joinGame");
		// The device search reports that it found nothing, within the limit of 5.
		until(() -> texts().contains("No Bluetooth devices found."), 5);
		click("back");
		waitFor(PlayMenuScreen.class, 5);
	}

	@Test
	public void escapeAnswersTheOptionsDialogsAsNo() throws Exception {
		open(new OptionsScreen(game));
		Slider volume = find(Slider.class);
		run(() -> volume.setValue(0.2f));
		click("reset");
		key(Keys.ESCAPE);
		sleep(0.5f);
		// The volume set before the reset is kept, so Escape counted as No.
		assertEquals(0.2f, GamePreferences.getInstance().volSound, 0.001f);
		assertTrue(screen() instanceof OptionsScreen);

		// 100 coins are added on the game thread, so there is something for a wiped profile to
		// lose.
		run(() -> pl.talvolor.formularacing.trackresults.TrackResults.getInstance().getGameUserData().incCoins(100));
		click(textButton("Reset user profile"));
		// The first reset dialog is dismissed with Escape.
		key(Keys.ESCAPE);
		sleep(0.5f);
		click(textButton("Reset user profile"));
		// Enter and then Escape on the reset dialog.
		key(Keys.ENTER);
		key(Keys.ESCAPE);
		sleep(0.5f);
		// The coins are still 100 after both attempts, so the profile was not wiped.
		assertEquals(100, Misc.getTotalCoins());
		// The dialog fades out in frames of at most 1/60 s, which a busy machine draws slowly.
		until(() -> find(Dialog.class) == null, 5);
	}

	@Test
	public void aTimeTrialRestartedFromItsResultsUsesTheTimeTrialGhostMode() throws Exception {
		run(() -> {
			GamePreferences.getInstance().selectedTrackIndex = TrackType.TRACK_001.getIndex();
			GamePreferences.getInstance().selectedCarIndex = CarType.CAR_01.getIndex();
			GamePreferences.getInstance().timeTrialGhostMode = GhostMode.MY_BEST.getIndex();
			// The two ghost modes differ, so the check shows which one the restart used.
			GamePreferences.getInstance().raceGhostMode = GhostMode.NONE.getIndex();
		});
		// The results screen is built directly for a time trial on TRACK_001.
		open(new TimeTrialResultsScreen(game, new TimeTrialResults(TrackType.TRACK_001, CarType.CAR_01,
				60000, 20000L, 0, 3, 0), GameContext.TIME_TRIAL));
		click("restart");
		waitFor(GameScreen.class, 10);
		// The input processor is a multiplexer, and the WorldController is its third processor, at
		// index 2.
		WorldController world = (WorldController) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(2);
		// The time trial preference, MY_BEST, is used rather than the race preference, NONE.
		assertEquals(GhostMode.MY_BEST, world.level.getPlayerCar().ghostPlayerRecorder.ghostMode);
	}
}
