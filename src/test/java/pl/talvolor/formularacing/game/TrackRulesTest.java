/*
 * Checks single rules of the racing code, through a live GameScreen or through cars built in their
 * own Box2D worlds. The rules covered are lap counting by checkpoint order, the wrong-way warning,
 * grid slots for each field size, ordering and paying out the results, star thresholds, map
 * placement in world units, AI steering across the 0/360 heading wrap, and the speed limits for
 * nitro and reverse. The race helper opens a GameParams race on TRACK_001 whose place awards are
 * 100, 50 and 20 coins. The world-only tests step the world and the objects together by hand at
 * 1/60 s.
 */
package pl.talvolor.formularacing.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.HeadlessGame;
import pl.talvolor.formularacing.game.box2d.GameObjectContactListener;
import pl.talvolor.formularacing.game.dto.CarParams;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.dto.RaceResults;
import pl.talvolor.formularacing.game.effects.WheelSkids;
import pl.talvolor.formularacing.game.maps.ExtendedOrthogonalTiledMapRenderer;
import pl.talvolor.formularacing.game.objects.items.AbstractItem;
import pl.talvolor.formularacing.game.objects.items.NitroItem;
import pl.talvolor.formularacing.game.objects.vehicles.Car;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarAI;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarPlayer;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoint;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoints;
import pl.talvolor.formularacing.game.track.checkpoints.TrackFinish;
import pl.talvolor.formularacing.game.track.waypoints.Waypoints;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.AICarsType;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.DifficultyLevel;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.ItemType;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.GameScreen;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class TrackRulesTest {

	@BeforeClass
	public static void startGame() throws Exception {
		RaceDriver.install();
	}

	private static Level race(int opponents, int laps) throws Exception {
		// The last three values are the awards for first, second and third place, and later tests
		// compare the coins paid against them.
		HeadlessGame.open(new GameScreen(HeadlessGame.game, new GameParams(TrackType.TRACK_001, CarType.CAR_01, GameContext.SINGLE_RACE,
				GhostMode.NONE, opponents, laps, DifficultyLevel.NORMAL, AICarsType.RANDOM, 100, 50, 20)));
		return RaceDriver.controller().level;
	}

	@Test
	public void reversingShowsTheWrongWayAndLapsCountOnlyCheckpointsInOrder() throws Exception {
		Level level = race(1, 2);
		RaceCarPlayer player = HeadlessGame.run(level::getPlayerCar);
		// The on-screen Down button reverses the car, away from the next waypoint.
		WorldController controller = RaceDriver.controller();
		RaceDriver.waitForStart(controller);
		// A touchDown event fired at the on-screen Down button holds it pressed.
		Button down = HeadlessGame.button("controlDown");
		HeadlessGame.run(() -> {
			InputEvent touch = new InputEvent();
			touch.setType(InputEvent.Type.touchDown);
			touch.setStage(down.getStage());
			down.fire(touch);
		});
		Object info = controller.gameGui.getRaceInfoGuiComponent();
		// Within four game seconds the race info must switch to the wrong-turn texture, which is
		// compared by identity with the asset.
		assertTrue(RaceDriver.race(4, () -> RaceDriver.field(info, info.getClass(), "textureRegion") == Assets.instance.assetText.raceTextWrongTurn));

		HeadlessGame.run(() -> {
			// Index 0 is a finish line and 1 to 3 are checkpoints. Each gets a fresh body in the
			// level's world, away from the real track.
			TrackCheckpoint[] points = new TrackCheckpoint[4];
			points[0] = new TrackFinish(level.world.createBody(new BodyDef()));
			for (int i = 1; i < 4; i++) {
				points[i] = new TrackCheckpoint(i, level.world.createBody(new BodyDef()));
			}
			player.reachedCheckpoint(points[1]);
			assertNull("the grid is before the line", player.getFinishedLaps());
			// The first time over the finish line starts lap 0.
			player.reachedCheckpoint(points[0]);
			assertEquals(0, player.getFinishedLaps().intValue());
			// Only 1, then 2, then 3 are taken in turn: the 0 and 2 before the 1 are refused, as
			// are the 3 before the 2 and the 0 before the 3.
			for (int i : new int[] {0, 2, 1, 3, 2, 0, 3}) {
				player.reachedCheckpoint(points[i]);
			}
			assertEquals("checkpoints out of turn are ignored", 0, player.getFinishedLaps().intValue());
			// The finish after all three checkpoints completes lap one.
			player.reachedCheckpoint(points[0]);
			assertEquals(1, player.getFinishedLaps().intValue());
			// Only one of the two laps is done, so no finish time is set yet.
			assertNull("one lap of two", player.getFinishTime());
			return null;
		});
	}

	@Test
	public void everyOpponentCountGetsItsOwnSlotOnTheGridBeforeTheLine() throws Exception {
		// Each field size, from 1 to 5 opponents, gets a race of its own.
		for (int opponents = 1; opponents <= 5; opponents++) {
			Level level = race(opponents, 1);
			assertEquals(opponents + 1, level.getRaceCars().size);
			// Read before the countdown ends, while the cars stand on their slots.
			for (int i = 0; i < level.getRaceCars().size; i++) {
				RaceCar car = level.getRaceCars().get(i);
				// The top straight's band runs 32 to 42.7 units up; the finish line is at x 40.
				assertTrue(car.position.x > 20 && car.position.x < 40 && car.position.y > 33 && car.position.y < 42);
				// The nose is local -y, so a body angle of 90 gives a heading of 90 - 90 = 0
				// degrees, which is east.
				assertEquals("faces east", 90, car.rotation, 0.1f);
				// Every pair of cars stands at least one car width apart, so no two slots overlap.
				for (int j = 0; j < i; j++) {
					assertTrue(car.position.dst(level.getRaceCars().get(j).position) >= CarType.CAR_01.getWidth());
				}
			}
		}
	}

	@Test
	public void resultsAreOrderedByEstimatedTimeAndTheTopThreeArePaid() throws Exception {
		RaceResults sorted = new RaceResults(TrackType.TRACK_001, 0, 0, 0, 0);
		// The slower result is added first. The faster one, at 58000, must still come out in place
		// 1, and it is the player's.
		sorted.addResult(new RaceResults.RaceResult(CarType.CAR_01, 62000, "a", false));
		sorted.addResult(new RaceResults.RaceResult(CarType.CAR_02, 58000, "b", true));
		assertEquals(1, sorted.get(0).getPlace());
		assertTrue(sorted.get(0).isPlayer());

		// The first three match the awards passed to race(), and fourth place is paid nothing.
		int[] awards = {100, 50, 20, 0};
		for (int place = 1; place <= 4; place++) {
			Level level = race(3, 1);
			RaceDriver.waitForStart(RaceDriver.controller());
			// Two game seconds of racing before the progress is forced.
			RaceDriver.race(2, () -> false);
			int expectedPlace = place;
			RaceCar player = HeadlessGame.run(level::getPlayerCar);
			int wins = TrackResults.getInstance().getGameUserData().getRaceWins();
			int coins = Misc.getTotalCoins();
			RaceResults results = HeadlessGame.run(() -> {
				// Progress decides the order of unfinished cars: the player gets the given place.
				Field totalDistance = RaceCar.class.getDeclaredField("totalDistane");
				totalDistance.setAccessible(true);
				// rank hands out distances of 130, 90, 50 and 10 and skips the player's slot. For
				// place 2, the player gets 130 - 40 = 90, the other cars get 130, 50 and 10, and
				// so the player is second.
				int rank = 0;
				for (RaceCar car : level.getRaceCars()) {
					if (car != player && rank == expectedPlace - 1) {
						rank++;
					}
					totalDistance.set(car, 130f - 40 * (car == player ? expectedPlace - 1 : rank++));
				}
				// The unfinished cars' results are completed from their progress, which also pays
				// out the award.
				return level.completeAiResults();
			});
			for (int i = 0; i < 4; i++) {
				assertEquals(i + 1, results.get(i).getPlace());
				assertTrue(i == 0 || results.get(i - 1).getTime() <= results.get(i).getTime());
				// Only the row at the given place is the player's.
				assertEquals(i + 1 == place, results.get(i).isPlayer());
			}
			// For example, place 2 adds the gathered coins plus 50.
			assertEquals(coins + player.getGatheredCoinsCount() + awards[place - 1], Misc.getTotalCoins());
			// A race win is counted only for first place.
			assertEquals(wins + (place == 1 ? 1 : 0), TrackResults.getInstance().getGameUserData().getRaceWins());
		}
	}

	@Test
	public void starsNeedALapStrictlyUnderEachTrackTime() {
		for (TrackType track : TrackType.values()) {
			float[] times = {track.getTimeThreeStar(), track.getTimeTwoStar(), track.getTimeOneStar()};
			for (int i = 0; i < 3; i++) {
				// The seconds are turned into whole milliseconds. One ms under a threshold earns
				// that star level, and exactly on it earns one star fewer. For the one-star time
				// that means 1 star under it and 0 at it.
				long ms = Math.round(times[i] * 1000);
				assertEquals(track + " under", 3 - i, TrackType.getStarsForTime(track, ms - 1));
				assertEquals(track + " at", 2 - i, TrackType.getStarsForTime(track, ms));
			}
		}
	}

	@Test
	public void theMapsItemsAndObjectsArePlacedOnceInWorldUnits() throws Exception {
		Level level = race(1, 1);
		HeadlessGame.run(() -> {
			// The items layer of the track holds three nitro items; the coins come on top of them.
			int nitros = 0;
			// Coins may be in the same array, so only items of type NITRO are counted.
			for (AbstractItem item : (Array<AbstractItem>) RaceDriver.field(level, Level.class, "items")) {
				nitros += item.getItemType() == ItemType.NITRO ? 1 : 0;
			}
			assertEquals(3, nitros);
			// The finish line object sits at x 960 in the map, 40 units; a second init leaves it there.
			ExtendedOrthogonalTiledMapRenderer renderer = (ExtendedOrthogonalTiledMapRenderer) RaceDriver.field(level, Level.class, "mapRenderer");
			TextureMapObject finishLine = (TextureMapObject) renderer.getMap().getLayers().get("objects").getObjects().get("finishLine");
			// 960 map units make 40 world units, a scale of 24.
			assertEquals(40, finishLine.getX(), 0.01f);
			renderer.initTextureMapObjects();
			// Calling init again must not scale the position a second time.
			assertEquals(40, finishLine.getX(), 0.01f);
			return null;
		});
	}

	@Test
	public void anAiCarHeadingJustSouthOfEastKeepsOnToWaypointsJustNorthOfIt() throws Exception {
		HeadlessGame.run(() -> {
			// A world with zero gravity.
			World world = new World(new Vector2(), true);
			Waypoints waypoints = new Waypoints();
			// Forty waypoints along y = 1, from x 40 to x 1600, so the line points just north of
			// east.
			for (int i = 1; i <= 40; i++) {
				waypoints.add(new Vector2(40 * i, 1));
			}
			// Body angle 89 degrees: the heading is 359 degrees, and the waypoints lie a little over 0.
			RaceCarAI car = new RaceCarAI(world, new GameState(), new TrackCheckpoints(), null, waypoints, 1, new Vector2(0, 0),
					(float) Math.toRadians(89), new CarParams(CarType.CAR_01, new WheelSkids(false), TrackType.TRACK_001), 6, 20, 1);
			// Eight game seconds. The world is stepped before the car reads its new state.
			for (int frame = 0; frame < 60 * 8; frame++) {
				world.step(1 / 60f, 8, 3);
				car.update(1 / 60f);
				// Reversing would mean the AI took the gap of about 2 degrees across 0/360 for a
				// turn of nearly 358 degrees.
				assertEquals("no reversing", 0, car.arrowControlAdapter.getDown(), 0);
			}
			assertTrue("drove on", car.position.x > 100);
			world.dispose();
			return null;
		});
	}

	@Test
	public void aNitroPickupRaisesTheSpeedLimitForItsDurationAndReverseKeepsItsOwn() throws Exception {
		HeadlessGame.run(() -> {
			World world = new World(new Vector2(), true);
			// Without the contact listener the car would drive through the nitro without picking
			// it up.
			world.setContactListener(new GameObjectContactListener());
			Car car = new Car(world, new Vector2(0, 0), 0, new CarParams(CarType.CAR_01, new WheelSkids(false), TrackType.TRACK_001));
			// The car's nose is its local -y; the nitro waits where it is after about ten seconds.
			NitroItem nitro = new NitroItem(world, new Vector2(0, -215), Assets.instance.assetCars.nosItem, ItemType.NITRO);
			float maxSpeed = CarType.CAR_01.getMaxSpeed();
			float top = 0, after = 0;
			// 24 game seconds with Up held, before, during and after the nitro.
			for (int frame = 0; frame < 60 * 24; frame++) {
				car.up(1);
				world.step(1 / 60f, 8, 3);
				car.update(1 / 60f);
				nitro.update(1 / 60f);
				// During the nitro the top speed is kept, afterwards the last speed, and before
				// the pickup every frame must stay under the normal limit.
				if (car.getNitroTime() > 0) {
					top = Math.max(top, car.getCurrentSpeed());
				} else if (top > 0) {
					after = car.getCurrentSpeed();
				} else {
					assertTrue(car.getCurrentSpeed() <= maxSpeed);
				}
			}
			assertTrue("nitro picked up", top > 0);
			// Above the normal limit, but not above the limit times the nitro's speedModificator.
			assertTrue(top > maxSpeed && top <= maxSpeed * ItemType.NITRO.speedModificator);
			assertTrue("back under the limit", after <= maxSpeed);
			// Held Down brakes, then reverses up to a third of the top speed, and no faster.
			car.reset();
			float backward = 0;
			for (int frame = 0; frame < 60 * 20; frame++) {
				car.down(1);
				world.step(1 / 60f, 8, 3);
				car.update(1 / 60f);
				// Positive local y is the backward direction, since the nose is local -y.
				if (car.localVelocity.y > 0) {
					backward = Math.max(backward, car.getCurrentSpeed());
				}
			}
			assertTrue("reversed", backward > maxSpeed / 4);
			// The reverse limit is a third of the top speed, with 5% allowed for overshoot.
			assertTrue("reverse limit", backward <= maxSpeed / 3 * 1.05f);
			world.dispose();
			return null;
		});
	}
}
