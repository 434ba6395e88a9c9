/*
 * Runs an automated benchmark that drives each listed track-and-car pair through a race and logs
 * lap statistics. buildTestTracksList fills testsArray with one TestCase per pair. Each
 * goToNextTest call advances currentTestIndex, stores the pair in the static testTrack and testCar
 * fields, and opens a GameScreen with this screen passed along; finishCurrentTest then records
 * that case's times. Once the index passes the last case, all results are logged twice, as
 * readable lines and as semicolon-separated CSV, and the play menu is shown. finishCurrentTest
 * needs a case started by goToNextTest, since it reads testsArray at currentTestIndex.
 */
package pl.talvolor.formularacing.tests;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.AbstractReturnableMenuScreen;
import pl.talvolor.formularacing.screen.GameScreen;
import pl.talvolor.formularacing.screen.PlayMenuScreen;

public class TestTracksScenario extends AbstractReturnableMenuScreen {
    private static final String TAG = TestTracksScenario.class.getName();
    /**
     * Number of laps the recorded total time is divided by in finishCurrentTest to get the average
     * lap time.
     */
    public static final int LAPS_TO_TEST = 5;
    /**
     * Inclusive upper bounds on the enum indexes; buildTestTracksList stops at the first constant
     * beyond them.
     */
    public static final int MAX_TRACK_INDEX = 2;
    public static final int MAX_CAR_INDEX = 7;

    public static final int TIME_SPEED_UP_MULTI = 50;
    /**
     * Set by goToNextTest to the pair now under test; after the run ends they still hold the last
     * started pair.
     */
    public static TrackType testTrack = TrackType.TRACK_001;
    public static CarType testCar = CarType.CAR_01;

    /**
     * -1 means no case has started yet; the first goToNextTest moves it to 0.
     */
    private int currentTestIndex = -1;
    private Array<TestCase> testsArray = new Array<TestCase>();

    public TestTracksScenario(DirectedGame game) {
        super(game, GameContext.TEST_TRACKS, null);
    }

    public void buildTestTracksList() {
        for (TrackType track : TrackType.values()) {
            // This is a break, not a continue: the loop ends at the first track above the bound,
            // so any later constant is skipped whatever its own index.
            if (track.getIndex() > MAX_TRACK_INDEX)
                break;

            for (CarType car : CarType.values()) {
                if (car.getIndex() > MAX_CAR_INDEX)
                    break;

                testsArray.add(new TestCase(track, car));
            }
            // Rewinds so the next goToNextTest starts at the first case; testsArray itself is not
            // cleared, so each call appends to it.
            currentTestIndex = -1;
        }
    }

    private void printSingleResult(TestCase testCase) {
        // The position is 1-based and found by identity indexOf; times go through Misc.getTime
        // here, unlike the raw values in the CSV line.
        Gdx.app.log(TAG, "Test " + (testsArray.indexOf(testCase, true) + 1) + "/" + testsArray.size + " finished   -        track: " + testCase.getTrackType().getName() + " (" + testCase.getTrackType().getTrackCarModifiers() + ")     length: " + testCase.getLength() + "       car: " + testCase.getCarType().getName() + "    best: " + Misc.getTime(testCase.getBestLapTime()) + "     avg: " + Misc.getTime(testCase.getAvarageTime()) + "   speed: " + testCase.getAvarageSpeed());
    }

    private void printAllResults() {
        for (TestCase testCase : testsArray) {
            printSingleResult(testCase);
        }
    }

    private void printSingleResultCSV(TestCase testCase) {
        // Same values as printSingleResult, but semicolon-separated, with raw times, in the column
        // order written by printHeaderCSV.
        Gdx.app.log(TAG, "Test " + (testsArray.indexOf(testCase, true) + 1) + "/" + testsArray.size + ";" + testCase.getTrackType().getName() + " (" + testCase.getTrackType().getTrackCarModifiers() + ");" + testCase.getLength() + ";" + testCase.getCarType().getName() + ";" + testCase.getBestLapTime() + ";" + testCase.getAvarageTime() + ";" + testCase.getAvarageSpeed());
    }

    private void printHeaderCSV() {
        Gdx.app.log(TAG, "Test;track;length;car;best;avg;speed;");
    }

    private void printAllResultsCSV() {
        printHeaderCSV();
        for (TestCase testCase : testsArray) {
            printSingleResultCSV(testCase);
        }
    }

    public void finishCurrentTest(long bestTime, long totalTime, float trackLength) {
        TestCase testTrackCase = testsArray.get(currentTestIndex);
        testTrackCase.setBestLapTime(bestTime);
        // Integer division drops the remainder, so a total of 301003 over 5 laps stores 60200.
        // This must run before setLength, which derives the speed from the average time.
        testTrackCase.setAvarageTime(totalTime / LAPS_TO_TEST);
        testTrackCase.setLength(trackLength);
        printSingleResult(testsArray.get(currentTestIndex));
    }

    public void goToNextTest() {
        int testsCount = testsArray.size;
        // The index advances before the bounds check, so after the last case it equals
        // testsArray.size.
        currentTestIndex++;
        if (currentTestIndex < testsCount) {
            TestCase testTrackCase = testsArray.get(currentTestIndex);
            TestTracksScenario.testTrack = testTrackCase.getTrackType();
            TestTracksScenario.testCar = testTrackCase.getCarType();

            Gdx.app.log(TAG, "TestTracksCase - started case " + (currentTestIndex + 1) + "/" + testsCount + "   -        track: " + testTrackCase.getTrackType().getName() + "    car: " + testTrackCase.getCarType().getName());

            // Each case starts a fresh GameScreen in the TEST_TRACKS context with no ghost.
            game.setScreen(new GameScreen(game, new GameParams(testTrackCase.getTrackType(), testTrackCase.getCarType(), GameContext.TEST_TRACKS, GhostMode.NONE), this));

        } else {
            Gdx.app.log(TAG, "TestTracksCase finished");
            printAllResults();
            printAllResultsCSV();
            game.setScreen(new PlayMenuScreen(game));
        }
    }

    public void cancelTest() {
        // currentTestIndex is the 0-based index of the running case, which equals the number of
        // cases started before it.
        Gdx.app.log(TAG, "TestTracksCase canceled after " + currentTestIndex + "/" + testsArray.size + " tests.");
        game.setScreen(new PlayMenuScreen(game));
    }

    /**
     * Per-pair result holder; its private constructor is still reachable from the enclosing
     * screen, which creates one per pair.
     */
    class TestCase {
        private TrackType trackType;
        private CarType carType;
        private long bestLapTime;
        private long avarageTime;
        private float avarageSpeed;
        private float length;

        private TestCase(TrackType trackType, CarType carType) {
            this.trackType = trackType;
            this.carType = carType;
        }

        public void setLength(float length) {
            this.length = length;
            // Average speed is length per second (average time in ms divided by 1000), scaled by
            // 3600/1000 and then by Const.SPEED_FACTOR. For example, length 2000 over an average
            // of 60000 ms gives 2000/60 × 3.6 = 120 before the factor.
            avarageSpeed = (length / (avarageTime / 1000.0F) / 1000.0F * 3600.0F) * Const.SPEED_FACTOR;
        }

        public float getLength() {
            return length;
        }

        public long getBestLapTime() {
            return bestLapTime;
        }

        public void setBestLapTime(long bestLapTime) {
            this.bestLapTime = bestLapTime;
        }

        public long getAvarageTime() {
            return avarageTime;
        }

        public void setAvarageTime(long avarageTime) {
            this.avarageTime = avarageTime;
        }

        public TrackType getTrackType() {
            return trackType;
        }

        public CarType getCarType() {
            return carType;
        }

        public float getAvarageSpeed() {
            return avarageSpeed;
        }
    }
}
