/*
 * Race car under player control that adds wrong-way warnings, ghost lap recording and rendering,
 * vibration on collisions and its own finishing slow-down. After RaceCar's update each frame it
 * compares the distance to the next waypoint with the previous frame; if it keeps growing for more
 * than 1.5 seconds a wrongTurn event is raised while lastDistance is under 100, and after 2
 * seconds the waypoints are resynced. Lap start and end hooks are passed on to
 * GhostPlayerRecorder, which also gets per-frame updates.
 */
package pl.talvolor.formularacing.game.objects.vehicles;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.formularacing.game.dto.CarParams;
import pl.talvolor.formularacing.game.ghost.GhostPlayerRecorder;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoints;
import pl.talvolor.formularacing.game.track.checkpoints.TrackEventListener;
import pl.talvolor.formularacing.game.track.waypoints.Waypoints;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class RaceCarPlayer extends RaceCar {
	/**
	 * Seconds of growing distance before a wrong-turn event.
	 */
	private static float MAX_WRONG_DIRECTION_TIME = 1.5f;
	private static float SWITCH_POINTS_TIME = 2f;
	private float timeWrongDirection = 0;
	private float lastDistance = 0;
	public GhostPlayerRecorder ghostPlayerRecorder;

	public RaceCarPlayer(final World world, final GameState gameState, final TrackCheckpoints trackCheckpoints,
			final TrackEventListener trackEventListener, final Waypoints waypoints, final Integer maxLaps,
			final TrackType trackType, final GhostMode ghostMode, final Vector2 position, final float angle,
			final CarParams carParams) {
		super(world, gameState, trackCheckpoints, trackEventListener, waypoints, maxLaps, position, angle, carParams,
				ObjectType.PLAYER_CAR, Const.CATEGORY_PLAYER, Const.MASK_PLAYER);
		ghostPlayerRecorder = new GhostPlayerRecorder(trackType, carParams.carType, ghostMode);
	}

	@Override
	public void updateGameObject(final float deltaTime) {
		super.updateGameObject(deltaTime);
		// lastDistance still holds the previous frame's value here.
		if (lastDistance < nextPointVector.len()) {
			timeWrongDirection += deltaTime;
		} else {
			timeWrongDirection = 0;
		}
		if (timeWrongDirection > MAX_WRONG_DIRECTION_TIME) {
			if (timeWrongDirection > SWITCH_POINTS_TIME) {
				findNearestPoints();
				timeWrongDirection = 0;
			} else if (lastDistance < 100f) {
				trackEventListener.wrongTurn(this);
			}
		}
		// Saved only after the checks so the next frame compares against this one.
		lastDistance = nextPointVector.len();
		ghostPlayerRecorder.update(currentLapTime, deltaTime, this);
	}

	public void renderPlayerPointer(final SpriteBatch batch, final float transparency) {
		float markerOffset = 3.0f;
		// Alpha grows with transparency, from 0.25 up to 0.45 at 1.
		batch.setColor(1.0f, 0.0f, 0.09f, 0.25f + 0.2f * transparency);
		batch.draw(
				Assets.instance.assetCars.playerPointer.getTexture(),
				position.x - markerOffset,
				position.y - markerOffset,
				markerOffset,
				markerOffset,
				2.0f * markerOffset,
				2.0f * markerOffset,
				scale.x,
				scale.y,
				transparency,
				Assets.instance.assetCars.playerPointer.getRegionX(),
				Assets.instance.assetCars.playerPointer.getRegionY(),
				Assets.instance.assetCars.playerPointer.getRegionWidth(),
				Assets.instance.assetCars.playerPointer.getRegionHeight(),
				false,
				false);
		// Resets the batch tint so later draws are not coloured.
		batch.setColor(1.0f, 1.0f, 1.0f, 1);
	}

	@Override
	public void renderGameObject(final SpriteBatch batch) {
		super.renderGameObject(batch);
		ghostPlayerRecorder.renderGhost(batch);
	}

	@Override
	public void debugRender(final SpriteBatch batch, final OrthographicCamera camera) {
		super.debugRender(batch, camera);
		ghostPlayerRecorder.debugRender(batch, camera);
	}

	@Override
	protected void onFinishLap(final int finishedLap, final long lastLapTime) {
		super.onFinishLap(finishedLap, lastLapTime);
		// onFinishLap runs before startNewLap, so currentLapTime still holds the completed lap's
		// time.
		ghostPlayerRecorder.finishLap(currentLapTime, this);
	}

	@Override
	protected void onStartLap(int lapNumber, long lastLapTime) {
		super.onStartLap(lapNumber, lastLapTime);
		// Runs after RaceCar has restarted the lap clock.
		ghostPlayerRecorder.startNewLap();
	}

	@Override
	public void hitOtherCar() {
		super.hitOtherCar();
		MediaManager.instance.vibrate(this, 100);
	}

	@Override
	public void hitTrack() {
		super.hitTrack();
		MediaManager.instance.vibrate(this, 200);
	}

	@Override
	public float computeSlowingFactor() {
		// Zero until finishingTime exceeds 4000 ms; above that it is the excess over 4000, e.g.
		// 6000 gives 0.5.
		return finishingTime <= 4000 ? 0 : (finishingTime - 4000) / 4000f;
	}

	@Override
	public void dispose() {
		// The recorder is released before RaceCar's own cleanup.
		ghostPlayerRecorder.dispose();
		ghostPlayerRecorder = null;
		super.dispose();
	}

}
