/*
 * Keeps one track's progress: the attempt count, the best star rating, a list of times sorted
 * fastest first and capped near MAX_RESULTS_PER_TRACK, and the ghost trace of the fastest lap. Its
 * fields are public and it has a no-argument constructor, as libGDX Json needs when TrackResults
 * reads it back.
 */
package pl.talvolor.formularacing.trackresults;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.game.ghost.GhostTrace;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class TrackResult {

    public static int MAX_RESULTS_PER_TRACK = 10;

    public int stars = 0;
    public int attempts = 0;
    public TrackType trackType;
    public Array<SingleResult> results = new Array<SingleResult>();
    public GhostTrace bestLapTrace;

    public TrackResult() {
    }

    public TrackResult(TrackType trackType) {
        this.trackType = trackType;
    }

    public void reset() {
        stars = 0;
        attempts = 0;
        results.clear();
        bestLapTrace = null;
    }

    public void addResult(CarType carType, long time, GhostTrace lapTrace, int stars) {
        attempts++;

        // results stays sorted ascending, so index 0 holds the best time. Only the first lap or a
        // strictly faster one replaces the ghost; a tie keeps the older trace, and an existing
        // GhostTrace is reused.
        if (results.size == 0 || (results.size > 0 && time < results.get(0).time)) {
            if (bestLapTrace == null) {
                bestLapTrace = new GhostTrace(carType);
            }
            bestLapTrace.setTrace(lapTrace);
        }
        if (stars > this.stars ) {
            this.stars = stars;
        }

        SingleResult result = new SingleResult(carType, time);
        results.add(result);
        // The sort uses SingleResult.compareTo, which puts the fastest first, so removeRange below
        // works on the slowest end.
        results.sort();

        if (results.size > MAX_RESULTS_PER_TRACK) {
            results.removeRange(MAX_RESULTS_PER_TRACK, results.size - 1);
        }
    }
}
