/*
 * Drives a race car by itself, setting steering and throttle on the ArrowControlAdapter toward the
 * current waypoint. While racing, timers with limits randomised per car notice the car going too
 * slowly, moving away from its waypoint, heading away from it, or stuck on one waypoint; the last
 * resyncs the waypoints and the others switch to reversing for a random time. In the finishing
 * phase it steers to the track's finish point and eases off the throttle, stopping within 2 units.
 * These decisions come before RaceCar.updateGameObject, which calls switchPoints once more, so
 * waypoints can advance twice per frame.
 */
package pl.talvolor.formularacing.game.objects.vehicles;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.formularacing.game.dto.CarParams;
import pl.talvolor.formularacing.game.gui.controls.ArrowControlAdapter;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoints;
import pl.talvolor.formularacing.game.track.checkpoints.TrackEventListener;
import pl.talvolor.formularacing.game.track.waypoints.Waypoints;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;

public class RaceCarAI extends RaceCar {
	@SuppressWarnings("unused")
	private static final String TAG = RaceCarAI.class.getName();

	private float finishPointDistance;
	/**
	 * Dead zone in degrees: heading errors within this range give no steering.
	 */
	private float switchTurnMin = 15f;
	private float acceleration = 1.0f;
	private float minSpeed = 1.0f;
	private float timeWithoutSpeed = 0;
	/**
	 * Each car gets its own limit between 0.75 and 1.25 seconds.
	 */
	private float maxTimeWithoutSpeed = 0.75f + (float) (Math.random() * 0.5f);
	private boolean forwardDirection = true;
	private float timeWrongDirection = 0;
	private float maxTimeWrongDirection = 0.75f + (float) (Math.random() * 0.5f);
	/**
	 * Reversing lasts between 1 and 2 seconds, and reverseDirectionTime is reset to the same value
	 * after each reversal.
	 */
	private float reverseDirectionInitTime = 1.0f + (float) (Math.random() * 1.0f);
	private float reverseDirectionTime = reverseDirectionInitTime;
	private float timeCurrentWaypoint = 0;
	private float maxTimeCurrentWaypoint = 2.0f + (float) (Math.random() * 1.0f);
	/**
	 * Vector from the car to its target, set late in each update, so the angles read at the start
	 * of the next update come from the previous frame.
	 */
	private Vector2 direction = new Vector2();
	private float directionAngle = 0;
	private float velocityAngle = 0;
	private float timeWrongVelocityDirection = 0;
	private float maxTimeWrongVelocityDirection = 2.5f + (float) (Math.random() * 1.0f);
	private float maxWrongVelocityAngle = 30f;
	private Vector2 finishPoint = null;
	/**
	 * Smallest distance to the finish point seen so far; it is only recorded.
	 */
	private float minFinishPointDistanca = Float.MAX_VALUE;

	public RaceCarAI(final World world, final GameState gameState, final TrackCheckpoints trackCheckpoints,
			final TrackEventListener trackEventListener, final Waypoints waypoints, final Integer maxLaps,
			final Vector2 position, final float angle, final CarParams carParams,
			final float switchDistanceDiff, final float switchTurnMin, final float acceleration) {
		super(world, gameState, trackCheckpoints, trackEventListener, waypoints, maxLaps, position, angle, carParams,
				ObjectType.PLAYER_AI, Const.CATEGORY_PLAYER_AI, Const.MASK_PLAYER_AI);
		// Makes the adapter use the values this class sets instead of user input.
		arrowControlAdapter.setUseValue(true);
		this.switchTurnMin = switchTurnMin;
		this.acceleration = acceleration;
	}

	@Override
	public void updateGameObject(final float deltaTime) {
		directionAngle = direction.angle();
		velocityAngle = velocity.angle();
		if (!finishing && !finished) {
			boolean switchPoints = switchPoints();
			if (switchPoints) {
				timeCurrentWaypoint = 0f;
			}
			if (forwardDirection) {
				if (timeCurrentWaypoint > maxTimeCurrentWaypoint) {
					findNearestPoints();
					timeCurrentWaypoint = 0;
				} else {
					timeCurrentWaypoint += deltaTime;
					// Smallest angle between heading and velocity, e.g. 350 and 10 give min(340,
					// 20) = 20, inside the 30-degree limit.
					if (Math.min(Math.abs(directionAngle - velocityAngle), 360f - Math.abs(directionAngle - velocityAngle)) > maxWrongVelocityAngle) {
						timeWrongVelocityDirection += deltaTime;
						if (timeWrongVelocityDirection >= maxTimeWrongVelocityDirection) {
							timeWrongVelocityDirection = 0;
							forwardDirection = false;
						}
					} else {
						timeWrongVelocityDirection = 0;
					}
					if (currentSpeed < minSpeed) {
						timeWithoutSpeed += deltaTime;
						if (timeWithoutSpeed >= maxTimeWithoutSpeed) {
							timeWithoutSpeed = 0;
							forwardDirection = false;
						}
					} else {
						timeWithoutSpeed = 0;
						// Fast enough, but the current waypoint got farther away since the
						// previous switchPoints call.
						if (currentPoitDistance > prevCurrentPoitDistance) {
							timeWrongDirection += deltaTime;
							if (timeWrongDirection >= maxTimeWrongDirection) {
								timeWrongDirection = 0;
								forwardDirection = false;
							}
						} else {
							timeWrongDirection = 0;
						}
					}
				}
			} else {
				// While reversing the forward-driving timers stay cleared; driving resumes when
				// the reverse time runs out.
				timeWrongDirection = 0;
				timeWithoutSpeed = 0;
				reverseDirectionTime -= deltaTime;
				if (reverseDirectionTime <= 0) {
					forwardDirection = true;
					reverseDirectionTime = reverseDirectionInitTime;
				}
			}
			direction.set(waypoints.get(currentPointIndex));
			direction.sub(position);
			float fixedTurn = getFixedTurn(directionAngle, getFixedRotation());
			// Steering is mirrored while backing up.
			arrowControlAdapter.horizontalBalance(forwardDirection ? fixedTurn : -fixedTurn);
			arrowControlAdapter.verticalBalance(forwardDirection ? acceleration : -acceleration);
			arrowControlAdapter.setUseValue(true);
		} else if (finishing) {
			if (finishPoint == null) {
				// Fetched once, on the first finishing frame.
				finishPoint = waypoints.retriveFinishPoint();
			}
			direction.set(finishPoint);
			direction.sub(position);
			finishPointDistance = direction.len();
			if (finishPointDistance < minFinishPointDistanca) {
				minFinishPointDistanca = finishPointDistance;
			}
			// This ends the finishing phase even if RaceCar's countdown has not run out.
			if (finishPointDistance <= 2f) {
				finished = true;
				finishing = false;
			}
			float fixedTurn = getFixedTurn(directionAngle, getFixedRotation());
			arrowControlAdapter.horizontalBalance(fixedTurn);
			// slow down as the car approaches the finish point
			arrowControlAdapter
					.verticalBalance(acceleration * (1f - (1f / (finishPointDistance / 10f + 1f))));
			arrowControlAdapter.setUseValue(true);
		} else {
			// Once finished the adapter is cleared, so the car gets no input.
			arrowControlAdapter.reset();
		}
		super.updateGameObject(deltaTime);
	}

	/**
	 * Wraps the heading error into -180 to 180 degrees and turns it into a steering step:
	 * direction 90 and rotation 60 give 30, above the dead zone of 15, so -1.
	 */
	private float getFixedTurn(final float direction, final float rotation) {
		float fixedTurn = direction - rotation;
		if (fixedTurn > 180f) {
			fixedTurn = fixedTurn + -360f;
		}
		if (fixedTurn < -180f) {
			fixedTurn = fixedTurn + 360f;
		}
		if (fixedTurn < -switchTurnMin) {
			return 1;
		} else if (fixedTurn > switchTurnMin) {
			return -1;
		}
		return 0;
	}

	/**
	 * Wraps rotation + 90 into 0 to 360 and shifts it to -180 to 180, e.g. rotation 0 gives 90 and
	 * then -90.
	 */
	private float getFixedRotation() {
		float fixedRotation = rotation + 90f;
		for (; fixedRotation > 360f;)
			fixedRotation = fixedRotation - 360f;
		for (; fixedRotation < 0f;)
			fixedRotation = fixedRotation + 360f;
		return fixedRotation - 180f;
	}

	@Override
	public void dispose() {
		direction = null;
		finishPoint = null;
		super.dispose();
	}

}
