/*
 * Plays whole races through the UI and the game loop, with RaceDriver steering the player's car.
 * The single race goes from the race params screen, through a paused and resumed race, to the
 * results screen. It checks the coin award against the finishing place and then restarts with the
 * same settings. The HUD case follows another car and then pauses, so the place text has to
 * refresh after the resume. The quick race waits out the AI cars before the player finishes last.
 * All three tests share one game, started once by install, and put driving back to false when they
 * finish.
 */
package pl.talvolor.formularacing.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

import pl.talvolor.formularacing.HeadlessGame;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.gui.components.PositionTargetGuiComponent;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarPlayer;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.GameScreen;
import pl.talvolor.formularacing.screen.PlayMenuScreen;
import pl.talvolor.formularacing.screen.RaceParamsScreen;
import pl.talvolor.formularacing.screen.RaceResultsScreen;

public class RaceTest {

	@BeforeClass
	public static void startGame() throws Exception {
		RaceDriver.install();
	}

	@Test
	public void singleRaceEndsOnResultsWithTheAwardPaidAndRestarts() throws Exception {
		// As picked on the car, track and race params screens; Go starts the race.
		GamePreferences prefs = GamePreferences.getInstance();
		prefs.selectedCarIndex = CarType.CAR_01.getIndex();
		prefs.selectedTrackIndex = TrackType.TRACK_001.getIndex();
		prefs.aiOpponentsCount = 2;
		prefs.lapsCount = 2;
		HeadlessGame.open(new RaceParamsScreen(HeadlessGame.game, GameContext.SINGLE_RACE));
		HeadlessGame.click("go");
		WorldController controller = RaceDriver.controller();
		Level level = controller.level;
		// Two AI opponents plus the player make three cars.
		assertEquals(3, level.getRaceCars().size);
		RaceDriver.waitForStart(controller);

		// Back asks to cancel the race; No resumes it.
		HeadlessGame.key(Keys.ESCAPE);
		// Escape pauses the race behind the cancel dialog, which clears gameState.started.
		assertFalse(HeadlessGame.run(() -> controller.gameState.started));
		// The button text is matched exactly, including its padding spaces.
		HeadlessGame.click(HeadlessGame.textButton("      No      "));
		RaceDriver.waitForStart(controller);

		int coins = Misc.getTotalCoins();
		// A one-element array lets the done lambda hand back the award it computes on the game
		// thread.
		int[] paid = new int[1];
		RaceDriver.driving = true;
		// Read in the frame that ends the race, when the results and the award are made.
		assertTrue("race finished", RaceDriver.race(120, () -> {
			if (!level.isLevelFinish()) {
				return false;
			}
			RaceCarPlayer player = level.getPlayerCar();
			for (RaceCar car : level.getRaceCars()) {
				assertTrue("every car drove laps", car.getFinishedLaps() != null && car.getFinishedLaps() >= 1);
			}
			GameParams params = level.getGameParams();
			int[] awards = {params.firstPlaceCoins, params.secondPlaceCoins, params.thirdPlaceCoins};
			// The race cars' order in the frame that ends the race decides the award. Index 0
			// takes firstPlaceCoins, so a player at index 1 is paid their gathered coins plus
			// secondPlaceCoins. With three cars the index never passes 2.
			paid[0] = player.getGatheredCoinsCount() + awards[level.getRaceCars().indexOf(player, true)];
			return true;
		}));
		HeadlessGame.waitFor(RaceResultsScreen.class, 10);
		// The stored coin total must rise by exactly the gathered coins plus the place award, no
		// more.
		assertEquals(coins + paid[0], Misc.getTotalCoins());

		// Restart must rebuild the race from the same params, so the track, opponent count and lap
		// count are compared with those picked above.
		HeadlessGame.click("restart");
		HeadlessGame.waitFor(GameScreen.class, 10);
		GameParams again = RaceDriver.controller().level.getGameParams();
		assertEquals(TrackType.TRACK_001, again.trackType);
		assertEquals(2, again.opponentsCount);
		assertEquals(2, again.lapsCount);
		// Cleared, so the steering does not carry on into the other tests that share the game.
		RaceDriver.driving = false;
	}

	@Test
	public void afterBackAndNoTheHudShowsThePlaceAgainThoughItDidNotChange() throws Exception {
		// One opponent and two laps, so the HUD shows places out of 2 cars.
		HeadlessGame.open(new GameScreen(HeadlessGame.game, new GameParams(TrackType.TRACK_001, CarType.CAR_01, GameContext.SINGLE_RACE, GhostMode.NONE, 1, 2)));
		WorldController controller = RaceDriver.controller();
		RaceDriver.waitForStart(controller);
		// The player stands on the grid while the opponent drives off.
		RaceDriver.driving = false;
		// Six game seconds with no keys held, so the opponent pulls away and the two places
		// differ.
		RaceDriver.race(6, () -> false);
		// Following the other car shows its place; Back comes before the HUD's next refresh (ten a
		// second) shows it.
		HeadlessGame.run(() -> {
			// Up to 20 times, the followed car is switched and one frame is drawn. Once the HUD
			// text stops matching the player's own place, Escape pauses the race, and that ends
			// the loop because started turns false.
			for (int i = 0; i < 20 && controller.gameState.started; i++) {
				HeadlessGame.click("changeCar");
				HeadlessGame.screen().render(1 / 60f);
				if (!hudPosition(controller).equals(controller.gameState.getPosition() + "/2")) {
					HeadlessGame.key(Keys.ESCAPE);
				}
			}
			return null;
		});
		assertFalse(HeadlessGame.run(() -> controller.gameState.started));
		HeadlessGame.click(HeadlessGame.textButton("      No      "));
		RaceDriver.waitForStart(controller);
		String shown = HeadlessGame.run(() -> {
			// Seven frames at 1/60 s are more than the tenth of a second between HUD refreshes, so
			// at least one refresh has run since the resume.
			for (int frame = 0; frame < 7; frame++) {
				HeadlessGame.screen().render(1 / 60f);
			}
			return hudPosition(controller);
		});
		assertFalse(shown, shown.startsWith("n/a"));
	}

	private static String hudPosition(WorldController controller) throws Exception {
		// Reads the component's private positionString, using the field names as they are spelled
		// in the game classes.
		return (String) RaceDriver.field(controller.gameGui.positionTaretGuiComponent, PositionTargetGuiComponent.class, "positionString");
	}

	@Test
	public void quickRaceAiCarsFinishTheirLapsThenBackGoesToThePlayMenu() throws Exception {
		HeadlessGame.open(new PlayMenuScreen(HeadlessGame.game));
		HeadlessGame.click("quickRace");
		WorldController controller = RaceDriver.controller();
		Level level = controller.level;
		GameParams params = level.getGameParams();
		assertEquals(GameContext.QUICK_RACE, params.gameContext);
		// A quick race always sets the player against five AI cars, six cars in all.
		assertEquals(6, level.getRaceCars().size);
		// A quick race only picks a track and a car that are already unlocked.
		assertFalse(Misc.isTrackLocked(params.trackType));
		assertFalse(Misc.isCarLocked(params.carType));
		RaceDriver.waitForStart(controller);

		// The player waits on the grid until the five AI cars have run all three laps, then is last.
		RaceDriver.driving = false;
		// The player car is read once on the game thread, so the done lambda can compare against
		// it cheaply by identity.
		RaceCarPlayer player = HeadlessGame.run(level::getPlayerCar);
		// The lambda is true only when every car other than the player is finished.
		assertTrue("AI cars finished", RaceDriver.race(150, () -> {
			for (RaceCar car : level.getRaceCars()) {
				if (car != player && !car.isFinished()) {
					return false;
				}
			}
			return true;
		}));
		RaceDriver.driving = true;
		// peek is the last element of the cars array, so this asks that the race ends with the
		// player in last place.
		assertTrue("race finished", RaceDriver.race(120, () -> level.isLevelFinish() && level.getRaceCars().peek() == player));
		HeadlessGame.waitFor(RaceResultsScreen.class, 10);
		RaceDriver.driving = false;

		// From the quick race's results, Back leads to the play menu and not to the race setup
		// screens.
		HeadlessGame.click("back");
		HeadlessGame.waitFor(PlayMenuScreen.class, 10);
	}
}
