/*
 * Drives the player's car and the race clock for the headless race tests. install wraps the game's
 * input, so the game's key polls come to isKeyPressed. isKeyPressed answers them by steering
 * toward the racing line, and only while the static driving flag is set and a GameScreen is shown.
 * race runs frames on the game thread in batches of one game second and stops when the caller's
 * condition holds. The reflection helpers reach the GameScreen's WorldController and other private
 * fields that the tests check.
 */
package pl.talvolor.formularacing.game;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.mockito.Mockito;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.HeadlessGame;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.track.waypoints.Waypoints;
import pl.talvolor.formularacing.screen.AbstractScreen;
import pl.talvolor.formularacing.screen.GameScreen;

/**
 * The player's hands for headless races: an input whose arrow keys steer the player's car along
 * the racing line while {@link #driving} is set, and a race clock stepped 60 frames a game second
 * through the current GameScreen. With the default key controls the car accelerates by itself
 * (the on-screen pad), so the autopilot only steers and holds Up.
 */
final class RaceDriver extends HeadlessGame.KeptInput {

	/**
	 * Set and cleared by the tests between races and read by isKeyPressed on every poll. While it
	 * is false, no key reads as pressed, so the player's car stays on the grid.
	 */
	static boolean driving;

	/** Starts the game to its main menu and puts this input in place. */
	static void install() throws Exception {
		HeadlessGame.startToMainMenu();
		HeadlessGame.run(() -> {
			RaceDriver input = new RaceDriver();
			// The new input is handed the processor the game already set, so touches and clicks
			// still reach the current screen.
			input.setInputProcessor(Gdx.input.getInputProcessor());
			// From here on the game reads key states through this object, so isKeyPressed decides
			// which keys count as held.
			Gdx.input = input;
		});
	}

	@Override
	public boolean isKeyPressed(int key) {
		AbstractScreen screen = HeadlessGame.screen();
		// Only a GameScreen has a player car to steer. On any menu every key reads as released.
		if (!driving || !(screen instanceof GameScreen)) {
			return false;
		}
		RaceCar car = controller(screen).level.getPlayerCar();
		Waypoints waypoints = car.getWaypoints();
		// The nearest waypoint is found by squared distance, which ranks the points the same way
		// as true distance without a square root.
		int nearest = 0;
		for (int i = 1; i < waypoints.size; i++) {
			if (waypoints.get(i).dst2(car.position) < waypoints.get(nearest).dst2(car.position)) {
				nearest = i;
			}
		}
		// The car's nose is its local -y, so its heading is the body angle minus 90 degrees.
		float turn = new Vector2(waypoints.get((nearest + 2) % waypoints.size)).sub(car.position).angleDeg() - car.rotation + 90;
		// Folds the angle into the range -180 to 180, so the car turns the short way. For example,
		// 350 gives (350 + 540) % 360 - 180 = -10, a small right turn. Java's % keeps the sign, so
		// -350 gives (-350 + 540) % 360 - 180 = 10.
		turn = ((turn % 360) + 540) % 360 - 180;
		// Up is reported whenever driving. A 5 degree dead band on each side stops the car from
		// swinging left and right every frame when it already points near the target.
		return key == Keys.UP || (key == Keys.LEFT && turn > 5) || (key == Keys.RIGHT && turn < -5);
	}

	/** A private field's value, read by reflection. */
	static Object field(Object owner, Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Reads GameScreen's private worldController field. A reflection failure becomes an
	 * AssertionError, so the calling test fails at once rather than carrying a checked exception.
	 */
	static WorldController controller(AbstractScreen screen) {
		try {
			Field field = GameScreen.class.getDeclaredField("worldController");
			field.setAccessible(true);
			return (WorldController) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits for a GameScreen to become current, with a limit of 10, and returns that screen's
	 * controller.
	 */
	static WorldController controller() throws Exception {
		return controller(HeadlessGame.waitFor(GameScreen.class, 10));
	}

	/** Waits, in real time, for the countdown (or the resume after a dialog) to start the race. */
	static void waitForStart(WorldController controller) throws Exception {
		HeadlessGame.until(() -> controller.gameState.started, 10);
	}

	/** Steps the race clock until done holds, for at most the given game seconds; true if done. */
	static boolean race(float seconds, Callable<Boolean> done) throws Exception {
		// One pass per game second. A fractional limit rounds up: 2.5 makes passes 0, 1 and 2.
		for (int second = 0; second < seconds; second++) {
			// Each batch runs through HeadlessGame.run, so the frames and the done check happen
			// together and the result comes back to the calling thread.
			boolean finished = HeadlessGame.run(() -> {
				AbstractScreen screen = HeadlessGame.screen();
				// The screen is read once per batch, so a switch to another screen is only seen at
				// the next batch. The done check can still end the batch early, before the 60
				// frames are used up.
				for (int frame = 0; frame < 60 && screen instanceof GameScreen && !done.call(); frame++) {
					screen.render(1 / 60f);
				}
				// The mocked GL would otherwise keep every call of every frame.
				Mockito.clearInvocations(Gdx.gl);
				// done is checked again after the loop, so a condition that first holds on the
				// 60th frame still counts, and so does one met on a screen that was not a
				// GameScreen.
				return done.call();
			});
			if (finished) {
				return true;
			}
		}
		return false;
	}
}
