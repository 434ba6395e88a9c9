/*
 * Drives the menus through their widgets. The cases are the play menu's sign-in question, saving
 * options, resetting options and the profile, music replay, the help and credits chain, buying a
 * locked car, fast paging in the car chooser, the leaderboard layout, locked tracks, and the
 * limits on the race params. The game is started once and each test opens the screen it needs. The
 * stored preferences are checked by reading the fr_prefs file again with a new
 * HeadlessPreferences, so what was written to disk is what gets compared.
 */
package pl.talvolor.formularacing.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static pl.talvolor.formularacing.HeadlessGame.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.screen.widget.CarPageWidget;
import pl.talvolor.formularacing.screen.widget.CarPageWidgetInfo;
import pl.talvolor.formularacing.screen.widget.ChooseWidget;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class MenuTest {

	@BeforeClass
	public static void startGame() throws Exception {
		startToMainMenu();
	}

	private static void answer(String text) throws Exception {
		// Answers the open dialog by clicking the button with exactly this text, padding included.
		click(textButton(text));
	}

	@Test
	public void playMenuOpensFromMainMenuAfterTheSignInQuestionAndBackReturns() throws Exception {
		open(new MainMenuScreen(game));
		click("play");
		// The first Play asks about signing in before the play menu opens.
		assertEquals("GOOGLE PLAY GAME SERVICES", find(Dialog.class).getTitleLabel().getText().toString());
		answer("      No      ");
		waitFor(PlayMenuScreen.class, 5);
		// After No, the question flag is cleared, so the question is not asked again.
		assertFalse(GamePreferences.getInstance().questionLogGPGS);
		key(Keys.ESCAPE);
		waitFor(MainMenuScreen.class, 5);
		// Asked once only: the second Play goes straight on.
		click("play");
		waitFor(PlayMenuScreen.class, 5);
	}

	@Test
	public void optionsAreSavedOnBackAndReadAgainAfterARestart() throws Exception {
		open(new OptionsScreen(game));
		boolean sound = GamePreferences.getInstance().sound;
		// The sound check box is toggled, so its saved value must be the opposite of what it was.
		click(find(CheckBox.class));
		Slider volume = find(Slider.class);
		run(() -> volume.setValue(0.3f));
		SelectBox<?> detail = find(SelectBox.class);
		run(() -> detail.setSelectedIndex(0));
		click("back");
		waitFor(MainMenuScreen.class, 5);

		// A new HeadlessPreferences reads the file itself, so the check shows what Back wrote to
		// disk.
		HeadlessPreferences saved = new HeadlessPreferences("fr_prefs", ".prefs/");
		assertEquals(!sound, saved.getBoolean("sound"));
		assertEquals(0.3f, saved.getFloat("volSound"), 0.001f);
		assertEquals(0, saved.getInteger("detailsLevel"));
	}

	@Test
	public void resetRestoresDefaultsAndResetProfileAsksTwiceThenWipesTheCoins() throws Exception {
		open(new OptionsScreen(game));
		Slider volume = find(Slider.class);
		run(() -> volume.setValue(0.1f));
		click("reset");
		// Yes to the reset puts the volume back to its default.
		answer("     Yes     ");
		assertEquals(GamePreferences.DEFAULT_SOUND_VOLUME, GamePreferences.getInstance().volSound, 0.001f);

		TrackResults.getInstance().getGameUserData().incCoins(500);
		click(textButton("Reset user profile"));
		answer("     Yes     ");
		// After the first Yes the coins are still there, because the profile reset asks a second
		// time.
		assertEquals(500, Misc.getTotalCoins());
		answer("     Yes     ");
		// Only the second Yes wipes the coins.
		assertEquals(0, Misc.getTotalCoins());
	}

	@Test
	public void musicStoppedAndPlayedAgainPlaysAgain() throws Exception {
		Music music = mock(Music.class);
		run(() -> {
			MediaManager.instance.play(music);
			MediaManager.instance.stopMusic();
			MediaManager.instance.play(music);
		});
		// play is called again after stopMusic, twice in all.
		verify(music, times(2)).play();
	}

	@Test
	public void helpPagesAndCreditsChainWithNextAndBack() throws Exception {
		open(new MainMenuScreen(game));
		click("help");
		waitFor(HelpScreen1.class, 5);
		// Next goes forward through three help pages to the credits, and Back then walks the same
		// way back to the main menu.
		click("next");
		waitFor(HelpScreen2.class, 5);
		click("next");
		waitFor(HelpScreen3.class, 5);
		click("next");
		waitFor(CreditsScreen.class, 5);
		click("back");
		waitFor(HelpScreen3.class, 5);
		click("back");
		waitFor(HelpScreen2.class, 5);
		click("back");
		waitFor(HelpScreen1.class, 5);
		click("back");
		waitFor(MainMenuScreen.class, 5);
	}

	@Test
	public void aLockedCarIsBoughtOnlyWithEnoughCoins() throws Exception {
		open(new SelectCarScreen(game, GameContext.SINGLE_RACE));
		ChooseWidget cars = find(ChooseWidget.class);
		// The chooser first scrolls to the stored choice.
		sleep(0.5f);
		// Pages from 1 to CAR_04's index. Each click waits until the chooser has reached that
		// page.
		for (int page = 1; page <= CarType.CAR_04.getIndex(); page++) {
			final int index = page;
			click("right");
			until(() -> cars.getSelectedIndex() == index, 5);
			// The page's info swaps in after a short fade.
			sleep(0.5f);
		}
		click("track");
		// A locked car cannot be taken on to the track screen.
		assertEquals("CAR LOCKED", find(Dialog.class).getTitleLabel().getText().toString());
		answer("      Ok      ");

		until(() -> textButton("Buy\ncar!") != null, 5);
		click(textButton("Buy\ncar!"));
		answer("      Ok      ");
		// Without enough coins, Buy only shows a notice and the car stays locked.
		assertTrue(Misc.isCarLocked(CarType.CAR_04));

		// The price plus 10 coins, so 10 should be left after buying.
		TrackResults.getInstance().getGameUserData().incCoins(CarType.CAR_04.getPrice() + 10);
		click(textButton("Buy\ncar!"));
		answer("     Yes     ");
		assertFalse(Misc.isCarLocked(CarType.CAR_04));
		assertEquals(10, Misc.getTotalCoins());
		// The bought car's page, rebuilt without its lock, still takes a tap like any page.
		until(() -> find(Dialog.class) == null, 5);
		// The bought car's page is found by its name.
		CarPageWidget page = all(CarPageWidget.class).stream().filter(p -> CarType.CAR_04.getName().equals(p.getName())).findFirst().get();
		run(() -> {
			// The page's centre is turned from local to stage to screen coordinates, and a touch
			// down and up there make a tap.
			Vector2 at = stage().stageToScreenCoordinates(page.localToStageCoordinates(new Vector2(page.getWidth() / 2, page.getHeight() / 2)));
			stage().touchDown((int) at.x, (int) at.y, 0, 0);
			stage().touchUp((int) at.x, (int) at.y, 0, 0);
		});
		assertTrue(page.isChecked());
		click("track");
		waitFor(SelectTrackScreen.class, 5);
		// Moving on to the track screen stores the bought car as the selected one.
		assertEquals(CarType.CAR_04.getIndex(), GamePreferences.getInstance().selectedCarIndex);
	}

	@Test
	public void quickArrowClicksShowTheInfoOfTheCarTheyStopAt() throws Exception {
		run(() -> GamePreferences.getInstance().selectedCarIndex = CarType.CAR_01.getIndex());
		open(new SelectCarScreen(game, GameContext.SINGLE_RACE));
		sleep(1f);
		// The second click comes while the first page's info still fades out.
		click("right");
		sleep(0.05f);
		click("right");
		// The text the third car's info shows for its top speed.
		String third = "Max speed:|" + CarType.CAR_03.getMaxSpeed() + " km/h";
		// Frames are timed, so a busy machine stretches the fades: wait for the settled info.
		until(() -> texts().contains(third) && find(CarPageWidgetInfo.class).getColor().a == 1f, 5);
		// Right and then, quickly, Left must land back on the third car's info.
		click("right");
		sleep(0.05f);
		click("left");
		until(() -> texts().contains(third) && find(CarPageWidgetInfo.class).getColor().a == 1f, 5);
	}

	@Test
	public void theLeaderboardListsTheBestLapsBelowTheirHeading() throws Exception {
		open(new LeaderboardScreen(game));
		until(() -> texts().contains("Best laps"), 5);
		// The label for the first entry.
		Label first = all(Label.class).stream().filter(l -> "1. ".equals(l.getText().toString())).findFirst().get();
		// That label sits in column 0 of its table.
		assertEquals(0, (int) run(() -> ((Table) first.getParent()).getCell(first).getColumn()));
	}

	@Test
	public void aLockedTrackShowsItsDialogAndAnOpenOneLeadsToTheRaceParams() throws Exception {
		open(new SelectTrackScreen(game, GameContext.SINGLE_RACE));
		ChooseWidget tracks = find(ChooseWidget.class);
		sleep(0.5f);
		// Pages to index 3, which is locked.
		for (int page = 1; page <= 3; page++) {
			final int index = page;
			click("right");
			until(() -> tracks.getSelectedIndex() == index, 5);
		}
		click("next");
		assertEquals("TRACK LOCKED", find(Dialog.class).getTitleLabel().getText().toString());
		answer("      Ok      ");
		click("left");
		// Index 2 is open, so Next leads on to the race params and stores 2 as the selected track.
		until(() -> tracks.getSelectedIndex() == 2, 5);
		click("next");
		waitFor(RaceParamsScreen.class, 5);
		assertEquals(2, GamePreferences.getInstance().selectedTrackIndex);
	}

	@Test
	public void raceParamsKeepOpponentsAndLapsInRangeAndPreviewTheAwards() throws Exception {
		// Four opponents and one lap, so both controls start beside one of their limits.
		run(() -> {
			GamePreferences.getInstance().aiOpponentsCount = 4;
			GamePreferences.getInstance().lapsCount = 1;
		});
		open(new RaceParamsScreen(game, GameContext.SINGLE_RACE));
		// The award text before any change, kept to compare against later.
		String awards = texts();
		// Index 0 of each list is the opponents control and index 1 is the laps control.
		List<TextButton> plus = textButtons("   +    ");
		List<TextButton> minus = textButtons("   -    ");
		click(plus.get(0));
		click(plus.get(0));
		// Two clicks from 4 stop at 5, the highest opponent count.
		assertEquals(5, GamePreferences.getInstance().aiOpponentsCount);
		// The award preview changes with the opponent count.
		assertNotEquals(awards, texts());
		click(minus.get(1));
		// Minus at 1 lap stays at 1.
		assertEquals(1, GamePreferences.getInstance().lapsCount);
		click(plus.get(1));
		assertEquals(2, GamePreferences.getInstance().lapsCount);
		click("back");
		waitFor(SelectTrackScreen.class, 5);
		HeadlessPreferences saved = new HeadlessPreferences("fr_prefs", ".prefs/");
		// Back stores the opponents and laps to disk.
		assertEquals(5, saved.getInteger("aiOpponentsCount"));
		assertEquals(2, saved.getInteger("lapsCount"));
	}
}
