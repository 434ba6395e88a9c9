/*
 * Tracks a Box2D car's progress around a looped waypoint list and an ordered checkpoint sequence,
 * and from it counts laps, times them and runs a timed finishing phase. Each frame
 * updateGameObject refreshes the lap time and calls switchPoints to advance the current/next
 * waypoint pair and recompute totalDistane, then runs the Car update. Collision handling calls
 * reachedCheckpoint, which counts a lap when checkpoint 0 comes in sequence and reports through
 * onFinishLap and onStartLap to the TrackEventListener. Subclasses override those hooks and
 * computeSlowingFactor, and compareTo orders cars for the standings.
 */
package pl.talvolor.formularacing.game.objects.vehicles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.formularacing.game.dto.CarParams;
import pl.talvolor.formularacing.game.objects.CollidableObject;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoint;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoints;
import pl.talvolor.formularacing.game.track.checkpoints.TrackEventListener;
import pl.talvolor.formularacing.game.track.waypoints.Waypoints;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.MediaManager;

public class RaceCar extends Car {
	/**
	 * Seconds of silence after a crash sound; crashSoundForbiddenTime is reset to this and counted
	 * down by deltaTime.
	 */
	protected static final float DEFAULT_CRASH_SOUND_FORBIDDEN_TIME = 1.5f;
	private static final float DISTANCE_OFFSET = 15f;
	/**
	 * Length of the finishing phase in milliseconds; finishingTime counts down from it.
	 */
	protected static final long FINISHING_TIME = 3000;
	/**
	 * Progress units credited per waypoint; getMaxDistane uses the same scale.
	 */
	private static final float WAYPOINTS_DISTANCE = 4.0f;
	/**
	 * Number of the checkpoint that must be hit next; it wraps to 0 after the highest checkpoint
	 * number.
	 */
	private int nextCheckpoint = 0;
	protected int currentPointIndex = 0;
	/**
	 * Kept equal to currentPointIndex + 1, wrapped to 0, by both switchPoints and
	 * findNearestPoints.
	 */
	protected int nextPointIndex = 1;
	private Vector2 currentPointVector = new Vector2();
	protected float currentPoitDistance = 0;
	/**
	 * Distance to the current waypoint on the previous switchPoints call; RaceCarAI compares it
	 * with currentPoitDistance to notice the car moving away.
	 */
	protected float prevCurrentPoitDistance = 0;
	protected Vector2 nextPointVector = new Vector2();
	private float nextPoitDistance = 0;
	private Vector2 pointsVector = new Vector2();
	private float pointsDistance = 0;
	/**
	 * Slack for advancing waypoints: the pair advances once the next waypoint is within
	 * pointsDistance plus this value.
	 */
	protected float switchDistanceDiff = 8f;
	protected float totalDistane = 0;
	protected float prevTotalDistane = 0;
	/**
	 * Stays null until the first pass of checkpoint 0, which sets it to 0, so a lap counts only
	 * after a full loop from there.
	 */
	protected Integer finishedLaps = null;
	protected Integer maxLaps = null;
	protected long lastLapStartTime = 0;
	protected long currentLapTime = 0;
	protected Long bestLapTime = null;
	protected Long finishTime = null;
	protected boolean finishing = false;
	protected long finishingTime = FINISHING_TIME;
	protected boolean finished = false;
	protected float crashSoundForbiddenTime = 0;

	private Vector2 direction = new Vector2();// 4debug
	private ShapeRenderer shapeRenderer = new ShapeRenderer();// 4debug
	protected GameState gameState;
	private TrackCheckpoints trackCheckpoints;
	protected TrackEventListener trackEventListener;
	protected Waypoints waypoints;

	public RaceCar(final World world, final GameState gameState, final TrackCheckpoints trackCheckpoints,
			final TrackEventListener trackEventListener, final Waypoints waypoints, final Integer maxLaps,
			final Vector2 position, final float angle, final CarParams carParams, final ObjectType objectType,
			final short category, final short mask) {
		// Every race car keeps the PLAYER_CAR type: compareTo, which orders the standings, ranks
		// different types by type before progress.
		super(world, position, angle, carParams, ObjectType.PLAYER_CAR, category, mask);
		this.gameState = gameState;
		this.trackCheckpoints = trackCheckpoints;
		this.trackEventListener = trackEventListener;
		this.waypoints = waypoints;
		this.maxLaps = maxLaps;
	}

	/**
	 * Progress reached at the end of the race, e.g. 3 laps of 50 waypoints give 15 + 3 * 50 * 4 =
	 * 615; maxLaps must be non-null because it is unboxed.
	 */
	public float getMaxDistane() {
		return DISTANCE_OFFSET + maxLaps * waypoints.size * WAYPOINTS_DISTANCE;
	}

	public float getTotalDistane() {
		return totalDistane;
	}

	public Integer getFinishedLaps() {
		return finishedLaps;
	}

	public Long getBestLapTime() {
		return bestLapTime;
	}

	public long getLastLapStartTime() {
		return lastLapStartTime;
	}

	public Long getFinishTime() {
		return finishTime;
	}

	/**
	 * Overwrites the finishTime that onFinishLap stores when the last lap ends.
	 */
	public void completeRace(final Long finishTime) {
		this.finishTime = finishTime;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void updateGameObject(final float deltaTime) {
		if (crashSoundForbiddenTime > 0)
			crashSoundForbiddenTime -= deltaTime;
		// Measured on the gameState clock, the same one that stamps lastLapStartTime and
		// finishTime.
		currentLapTime = gameState.getTotalTime() - lastLapStartTime;
		// Progress is refreshed before the Car update runs for this frame.
		switchPoints();
		super.updateGameObject(deltaTime);
		if (finishing && finishingTime > 0) {
			// deltaTime is in seconds, so 0.016 s takes 16 from the millisecond countdown.
			finishingTime -= (int) (1000f * deltaTime);
			if (finishingTime <= 0) {
				finished = true;
				finishing = false;
			}
			// Reapplied every frame of the phase; once finishingTime reaches 0 the factor is 0.
			setSlowingFactor(computeSlowingFactor());
		}
		// direction is read by nothing shown here.
		direction.set(waypoints.get(currentPointIndex));// 4debug
		direction.sub(position);
	}

	/**
	 * Draws a green line to the current waypoint and a blue one to the next, then puts the GL line
	 * width back to 1.
	 */
	public void debugRender(final SpriteBatch batch, final OrthographicCamera camera) {
		Gdx.gl20.glLineWidth(3);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		shapeRenderer.setColor(0, 1, 0, 1);
		shapeRenderer.line(position.x, position.y, waypoints.get(currentPointIndex).x,
				waypoints.get(currentPointIndex).y);
		shapeRenderer.setColor(0, 0, 1, 1);
		shapeRenderer.line(position.x, position.y, waypoints.get(nextPointIndex).x, waypoints.get(nextPointIndex).y);
		shapeRenderer.end();
		Gdx.gl20.glLineWidth(1);
	}

	/**
	 * Returns true when the pair advanced; it moves at most one waypoint per call.
	 */
	protected boolean switchPoints() {
		boolean swith = false;
		pointsVector.set(waypoints.get(nextPointIndex));
		pointsVector.sub(waypoints.get(currentPointIndex));
		pointsDistance = pointsVector.len();
		currentPointVector.set(waypoints.get(currentPointIndex));
		currentPointVector.sub(position);
		// Previous values are saved before being overwritten so callers can compare this call with
		// the last one.
		prevCurrentPoitDistance = currentPoitDistance;
		currentPoitDistance = currentPointVector.len();
		nextPointVector.set(waypoints.get(nextPointIndex));
		nextPointVector.sub(position);
		nextPoitDistance = nextPointVector.len();
		prevTotalDistane = totalDistane;
		int size = waypoints.size;
		// race progress: passed waypoints over all laps, minus half the distance to the current waypoint
		totalDistane = DISTANCE_OFFSET + (((finishedLaps != null ? finishedLaps : 0) * size) + currentPointIndex)
				* WAYPOINTS_DISTANCE - currentPoitDistance / 2f;
		// currentPointIndex wraps to 0 before finishedLaps grows at checkpoint 0, so raw progress
		// drops by about one lap; any drop bigger than size * 2 adds one lap (size * 4) back, e.g.
		// 50 waypoints: index 49 to 0 drops about 196, so 200 is added. Since prevTotalDistane
		// then holds the corrected value, the correction repeats each call until the lap counter
		// catches up.
		if (totalDistane < (prevTotalDistane - waypoints.size * 2f)) {
			totalDistane = totalDistane + waypoints.size * WAYPOINTS_DISTANCE;
		}
		// Advance when the next waypoint is closer than the current one, or close enough:
		// waypoints 4 apart with slack 8 switch once the next is under 12 away.
		if (nextPoitDistance < currentPoitDistance || nextPoitDistance - switchDistanceDiff < pointsDistance) {
			if (nextPoitDistance < currentPoitDistance) {
			}
			swith = true;
			nextPointIndex++;
			currentPointIndex++;
			if (currentPointIndex >= waypoints.size)
				currentPointIndex = 0;
			if (nextPointIndex >= waypoints.size)
				nextPointIndex = 0;
		}
		return swith;
	}

	/**
	 * Resynchronises after the car has strayed, picking the closest waypoint within 10 indices
	 * either side of the current one, clamped to the list ends without wrapping, e.g. index 5
	 * searches 0 to 14. Ties keep the lower index, and the closing switchPoints may advance one
	 * more.
	 */
	protected void findNearestPoints() {
		int retPointIndex = 0;
		float retCurrentPoitDistance = Float.MAX_VALUE;
		int start = currentPointIndex > 10 ? currentPointIndex - 10 : 0;
		int stop = currentPointIndex < (waypoints.size - 10) ? currentPointIndex + 10 : waypoints.size;
		for (int i = start; i < stop; i++) {
			currentPointVector.set(waypoints.get(i));
			currentPointVector.sub(position);
			float currentPoitDistance = currentPointVector.len();
			if (currentPoitDistance < retCurrentPoitDistance) {
				retCurrentPoitDistance = currentPoitDistance;
				retPointIndex = i;
			}
		}
		currentPointIndex = retPointIndex;
		nextPointIndex = currentPointIndex + 1;
		if (nextPointIndex >= waypoints.size)
			nextPointIndex = 0;
		switchPoints();
	}

	/**
	 * The first pass of the start line sets 0 instead of counting a lap.
	 */
	private void incLap() {
		if (finishedLaps == null) {
			finishedLaps = 0;
		} else {
			finishedLaps++;
		}
	}

	/**
	 * An equal lap time also counts as a new best; the return value is not used in this class.
	 */
	private boolean updateBestTime() {
		boolean newBestTime = false;
		currentLapTime = gameState.getTotalTime() - lastLapStartTime;
		if (bestLapTime == null || currentLapTime <= bestLapTime) {
			bestLapTime = currentLapTime;
			newBestTime = true;
		}
		return newBestTime;
	}

	/**
	 * Checkpoints out of order are ignored, and the result is true in every case. At checkpoint 0,
	 * after the first pass, it times the lap, reports its end, restarts the lap clock and reports
	 * the new lap, in that order.
	 */
	public boolean reachedCheckpoint(final TrackCheckpoint trackCheckpoint) {
		if (trackCheckpoint.number == nextCheckpoint) {
			trackCheckpoint.reached();
			if (nextCheckpoint == 0) {
				incLap();
				if (finishedLaps > 0) {
					MediaManager.instance.play(Assets.instance.sounds.newLap, position);
					updateBestTime();
					// Must be read before startNewLap zeroes currentLapTime.
					long lastLapTime = currentLapTime;
					onFinishLap(finishedLaps, lastLapTime);
					startNewLap();
					onStartLap(finishedLaps, lastLapTime);
				}
			} else {
				trackEventListener.checkpoint(this, 100);
			}
			nextCheckpoint++;
			// After the highest-numbered checkpoint the start/finish checkpoint 0 is expected
			// again.
			if (nextCheckpoint > trackCheckpoints.getMaxCheckpoinNumber()) {
				nextCheckpoint = 0;
			}
		}
		return true;
	}

	/**
	 * With maxLaps 3 this fires when the third lap is completed and starts the finishing phase.
	 */
	protected void onFinishLap(int finishedLap, long lastLapTime) {
		if (maxLaps != null && finishedLap == maxLaps) {
			finishTime = gameState.getTotalTime();
			finishing = true;
			trackEventListener.finish(this, lastLapTime);
		}
	}

	private void startNewLap() {
		lastLapStartTime = gameState.getTotalTime();
		currentLapTime = 0;
	}

	/**
	 * lapNumber is the count of completed laps, so with maxLaps 3, lapNumber 2 announces the final
	 * lap; past that no event is sent, and with no lap limit every lap is reported as next.
	 */
	protected void onStartLap(int lapNumber, long lastLapTime) {
		if (maxLaps != null && lapNumber == maxLaps - 1) {
			trackEventListener.finalLap(this, lastLapTime);
		} else if (maxLaps == null || lapNumber < (maxLaps - 1)) {
			trackEventListener.nextLap(this, lastLapTime);
		}
	}

	public float computeSlowingFactor() {
		// Share of the finishing time left minus a speed term, e.g. 1500 ms left at speed 10 gives
		// 0.5 - 0.2 = 0.3.
		return finishingTime <= 0 ? 0 : ((float) finishingTime / (float) FINISHING_TIME) - currentSpeed / 50f;
	}

	@Override
	public void hitOtherCar() {
		super.hitOtherCar();
		// The cooldown keeps repeated contact frames from replaying the sound.
		if (crashSoundForbiddenTime <= 0) {
			MediaManager.instance.play(Assets.instance.sounds.getRandomCarCrashSound(), position, currentSpeed / 2f);
			crashSoundForbiddenTime = DEFAULT_CRASH_SOUND_FORBIDDEN_TIME;
		}
	}

	@Override
	public void hitTrack() {
		super.hitTrack();
		if (crashSoundForbiddenTime <= 0) {
			MediaManager.instance.play(Assets.instance.sounds.getRandomTrackCrashSound(), position, currentSpeed / 3f);
			crashSoundForbiddenTime = DEFAULT_CRASH_SOUND_FORBIDDEN_TIME;
		}
	}

	@Override
	public int compareTo(final CollidableObject gameObject) {
		int compareTo = super.compareTo(gameObject);
		if (compareTo == 0 && gameObject instanceof RaceCar) {
			if ((finished || finishing) && (((RaceCar) gameObject).finished || ((RaceCar) gameObject).finishing)) {
				if (finishTime < ((RaceCar) gameObject).finishTime) {
					compareTo = -1;
				} else {
					compareTo = 1;
				}
			} else if (totalDistane > ((RaceCar) gameObject).totalDistane) {
				compareTo = -1;
			} else {
				compareTo = 1;
			}
		}
		return compareTo;
	}

	public Waypoints getWaypoints() {
		return waypoints;
	}

	@Override
	public void dispose() {
		// The null check lets a second call skip the renderer; after dispose the car cannot be
		// updated or drawn.
		if (shapeRenderer != null) {
			shapeRenderer.dispose();
			shapeRenderer = null;
		}
		gameState = null;
		trackCheckpoints = null;
		waypoints = null;
		currentPointVector = null;
		nextPointVector = null;
		pointsVector = null;
		finishedLaps = null;
		maxLaps = null;
		bestLapTime = null;
		finishTime = null;
		direction = null;
		super.dispose();
	}
}
