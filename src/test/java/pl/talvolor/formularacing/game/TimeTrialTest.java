/*
 * Drives time trials on real tracks and checks what they leave behind: coins, stored lap results
 * with stars and a ghost trace, unlocked tracks, and enough coins to buy a locked car. The
 * timeTrial helper drives a set number of laps, ends the run through the pause dialog and returns
 * the coins gathered on the way. restart clears the TrackResults singleton, so the next
 * getInstance reads everything back from the preferences store, as a fresh launch would. The last
 * test puts an unreadable entry in that store and checks that the other tracks still load.
 */
package pl.talvolor.formularacing.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import pl.talvolor.formularacing.HeadlessGame;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.ghost.GhostObject;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarPlayer;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.GameScreen;
import pl.talvolor.formularacing.screen.SelectCarScreen;
import pl.talvolor.formularacing.screen.TimeTrialResultsScreen;
import pl.talvolor.formularacing.trackresults.TrackResult;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class TimeTrialTest {

	@BeforeClass
	public static void startGame() throws Exception {
		RaceDriver.install();
	}

	@Test
	public void lapsAreSavedWithStarsAndGhostAndShowTheGhostNextTime() throws Exception {
		int coins = Misc.getTotalCoins();
		// Two full laps on the first track with the autopilot.
		int gathered = timeTrial(TrackType.TRACK_001, 2);
		// At least 900 coins, from the three-star and record bonuses on top of anything picked up.
		assertTrue("three-star and record bonuses", gathered >= 900);
		assertEquals(coins + gathered, Misc.getTotalCoins());

		// As after a restart: the results are read back from the encrypted store.
		String stored = Gdx.app.getPreferences("fr_tracks_data").getString("TRACK_" + TrackType.TRACK_001.getUqName());
		// The stored value must not contain the word results in plain text.
		assertFalse(stored.contains("results"));
		restart();
		TrackResult result = TrackResults.getInstance().getResults().get(TrackType.TRACK_001);
		// Both driven laps are kept as results.
		assertEquals(2, result.results.size);
		assertEquals(3, result.stars);
		// The saved ghost trace carries the time of the first stored result, and the trace must
		// hold more than 20 samples.
		assertEquals(result.results.get(0).time, result.bestLapTrace.time);
		assertTrue(result.bestLapTrace.trace.size > 20);
		assertEquals(coins + gathered, Misc.getTotalCoins());
		// Three stars unlock the tracks that need up to three.
		assertFalse(Misc.isTrackLocked(TrackType.TRACK_005));

		// The next attempt replays the best lap's ghost from its first sample.
		HeadlessGame.open(new GameScreen(HeadlessGame.game, new GameParams(TrackType.TRACK_001, CarType.CAR_01, GameContext.TIME_TRIAL, GhostMode.MY_BEST)));
		WorldController controller = RaceDriver.controller();
		// The ghost object is taken from the new player car's recorder before the countdown ends.
		GhostObject ghost = HeadlessGame.run(controller.level::getPlayerCar).ghostPlayerRecorder.getGhostObject();
		// The ghost starts from the first sample of the stored best lap.
		assertEquals(result.bestLapTrace.trace.get(0).position, ghost.position);
		Vector2 start = new Vector2(ghost.position);
		RaceDriver.waitForStart(controller);
		// Three game seconds of race with no keys held, so any movement comes from the ghost
		// alone.
		RaceDriver.race(3, () -> false);
		assertTrue("ghost drives", ghost.position.dst(start) > 10);
	}

	@Test
	public void starAwardsEarnedOnTwoTracksBuyALockedCar() throws Exception {
		// One lap on each of two tracks earns their star awards.
		timeTrial(TrackType.TRACK_002, 1);
		timeTrial(TrackType.TRACK_003, 1);
		int coins = Misc.getTotalCoins();
		// The total now covers CAR_04's price, yet the car is still locked until it is bought.
		assertTrue(coins >= CarType.CAR_04.getPrice());
		assertTrue(Misc.isCarLocked(CarType.CAR_04));

		HeadlessGame.open(new SelectCarScreen(HeadlessGame.game, GameContext.TIME_TRIAL));
		// Page right past the free cars: the first locked one, CAR_04, offers a Buy button.
		TextButton buy = null;
		// At most six pages. The short sleep lets each page scroll in before the Buy button is
		// looked for.
		for (int page = 0; page < 6 && buy == null; page++) {
			HeadlessGame.click("right");
			HeadlessGame.sleep(1);
			buy = HeadlessGame.textButton("Buy\ncar!");
		}
		HeadlessGame.click(buy);
		// The purchase is confirmed with Yes.
		HeadlessGame.click(HeadlessGame.textButton("     Yes     "));
		assertFalse(Misc.isCarLocked(CarType.CAR_04));
		// The price is taken from the total exactly once.
		assertEquals(coins - CarType.CAR_04.getPrice(), Misc.getTotalCoins());
	}

	@Test
	public void aStoredTrackThatCannotBeReadLeavesTheOtherTracksLoaded() throws Exception {
		// A result for TRACK_012 is saved properly, then TRACK_011's entry is overwritten with a
		// value that cannot be read.
		HeadlessGame.run(() -> {
			TrackResults.getInstance().addResult(TrackType.TRACK_012, CarType.CAR_01, 70000, null, 1);
			TrackResults.getInstance().saveToStore();
			Gdx.app.getPreferences("fr_tracks_data").putString("TRACK_" + TrackType.TRACK_011.getUqName(), "x");
		});
		restart();
		// After the reload, TRACK_012 still holds its one result even though TRACK_011 could not
		// be read.
		assertEquals(1, TrackResults.getInstance().getResults().get(TrackType.TRACK_012).results.size);
	}

	/** As after a restart: the results are read back from the store. */
	private static void restart() throws Exception {
		HeadlessGame.run(() -> {
			// The private static instance is set to null on the game thread, so the next
			// getInstance call builds the results again from the store.
			Field instance = TrackResults.class.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
			return null;
		});
	}

	/** Drives a time trial of the given full laps, finishes it with Back and Yes; returns the coins gathered. */
	private static int timeTrial(TrackType track, int laps) throws Exception {
		HeadlessGame.open(new GameScreen(HeadlessGame.game, new GameParams(track, CarType.CAR_01, GameContext.TIME_TRIAL, GhostMode.MY_BEST)));
		WorldController controller = RaceDriver.controller();
		RaceCarPlayer player = HeadlessGame.run(controller.level::getPlayerCar);
		RaceDriver.waitForStart(controller);
		RaceDriver.driving = true;
		// 30 game seconds are allowed per lap, so two laps get 60. getFinishedLaps is null until
		// the finish line is first crossed.
		assertTrue("laps driven", RaceDriver.race(30 * laps, () -> player.getFinishedLaps() != null && player.getFinishedLaps() >= laps));
		RaceDriver.driving = false;
		// The coins are read before Back and Yes, so the value returned is what the laps gathered.
		int gathered = player.getGatheredCoinsCount();
		// Escape opens the pause dialog, and Yes ends the trial and leads to its results screen.
		HeadlessGame.key(Keys.ESCAPE);
		HeadlessGame.click(HeadlessGame.textButton("     Yes     "));
		HeadlessGame.waitFor(TimeTrialResultsScreen.class, 10);
		return gathered;
	}
}
