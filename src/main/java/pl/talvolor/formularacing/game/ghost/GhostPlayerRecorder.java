/*
 * Records the player's car pose during a lap and plays back the best stored lap as a ghost. update
 * samples the player roughly every 0.16 seconds and, unless the mode is NONE, walks through the
 * best trace to give the ghost its next target sample. finishLap adds a final sample, replaces the
 * best trace when the new lap is faster or no best exists, and saves the lap through TrackResults;
 * startNewLap then clears the recording. In MY_BEST mode the best trace is loaded from stored
 * results at construction.
 */
package pl.talvolor.formularacing.game.ghost;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.game.objects.AbstractGameObject;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.trackresults.TrackResult;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class GhostPlayerRecorder implements Disposable {
    /**
     * Seconds between recorded samples.
     */
    private static final float RECORDING_FREQUENCY = 0.16f;

    private GhostTraceInfo ghostPlayerCurrentRecord = null;
    private int ghostPlayerCurrentRecordIndex = 0;
    private TrackType trackType;
    public GhostMode ghostMode;
    private GhostObject ghostObject;
    private float recordingTimeEllapsed;
    private GhostTrace best;
    private GhostTrace recorded;
    private CarType carType;
    private ShapeRenderer shapeDebugger;

    public GhostPlayerRecorder(TrackType track, CarType carType, GhostMode ghostMode) {
        this.trackType = track;
        this.ghostMode = ghostMode;
        ghostObject = new GhostObject(carType);
        recordingTimeEllapsed = 0f;
        best = new GhostTrace(carType);
        recorded = new GhostTrace(carType);
        this.carType = carType;
        loadBestGhostTrace();
    }

    public void update(long totalTime, float deltaTime, AbstractGameObject playerCar) {
        recordingTimeEllapsed += deltaTime;
        // The first sample of a lap is taken at once because the recording is empty.
        if (recordingTimeEllapsed >= RECORDING_FREQUENCY || recorded.trace.size == 0) {
            recordPosition(totalTime, playerCar);
        }
        if (GhostMode.NONE != ghostMode && best != null && best.trace.size > 0) {
            // Moves forward to the first sample not earlier than totalTime, or to the last one.
            // For example, samples at 0, 160 and 320 with totalTime 200 stop at 320. The index
            // only grows during a lap, which is why startNewLap resets it.
            while (ghostPlayerCurrentRecordIndex < best.trace.size - 1 && best.get(ghostPlayerCurrentRecordIndex).time < totalTime) {
                ghostPlayerCurrentRecordIndex++;
            }
            ghostPlayerCurrentRecord = best.get(ghostPlayerCurrentRecordIndex);

            // GhostObject ignores a repeated sample time, so it keeps blending toward this sample
            // until the index moves on.
            ghostObject.setNextParams(ghostPlayerCurrentRecord.position, ghostPlayerCurrentRecord.rotation, ghostPlayerCurrentRecord.time);
            ghostObject.update(deltaTime);
        }
    }

    private void recordPosition(long totalTime, AbstractGameObject playerCar) {
        // A new Vector2 holds the position, so later movement of the car does not change the
        // stored samples.
        recorded.add(new GhostTraceInfo(totalTime, new Vector2().set(playerCar.position), playerCar.rotation));
        recordingTimeEllapsed = 0;
    }

    public void finishLap(long timeEllapsedMilis, AbstractGameObject playerCar) {
        recordPosition(timeEllapsedMilis, playerCar);
        // A lower recorded.time means a faster lap, because a trace's time is its latest sample
        // time.
        if ((best == null || best.trace.size == 0) || best.time > recorded.time) {
            best.setTrace(recorded);
            updateGhostObjectParams();
        }
        // Every finished lap is reported, not only a new best.
        TrackResults.getInstance().addResult(trackType, carType, recorded.time, recorded, TrackType.getStarsForTime(trackType, recorded.time));
    }

    public void startNewLap() {
        // Only the recording is cleared, and the best trace stays as the ghost for the next lap.
        recorded.clearLapData();
        recordingTimeEllapsed = 0;
        ghostPlayerCurrentRecordIndex = 0;
    }

    private void loadBestGhostTrace() {
        if (GhostMode.MY_BEST.equals(ghostMode)) {
            TrackResult result = TrackResults.getInstance().getResults().get(trackType);
            best.setTrace(result.bestLapTrace);
            updateGhostObjectParams();
        }
    }

    private void updateGhostObjectParams() {
        // The ghost takes the car type stored with the best trace, which may differ from the
        // current car, and starts at that trace's first pose.
        ghostObject.setCarType(best.getCarType());
        if (best.trace.size > 0) {
            ghostObject.setStartParams(best.trace.get(0).position, best.trace.get(0).rotation);
        }
    }

    public void renderGhost(SpriteBatch batch) {
        if (ghostMode != GhostMode.NONE && best.trace.size>0)
            ghostObject.render(batch);
    }

    public void debugRender(SpriteBatch spriteBatch, Camera camera) {
    }

    public GhostObject getGhostObject() {
        return ghostObject;
    }

    @Override
    public void dispose() {
        if (shapeDebugger != null) {
            shapeDebugger.dispose();
            shapeDebugger = null;
        }
        ghostObject.dispose();
        ghostObject = null;
        recorded.dispose();
        recorded = null;
        best.dispose();
        best = null;
        ghostPlayerCurrentRecord = null;
        ghostMode = null;
        trackType = null;

    }
}
