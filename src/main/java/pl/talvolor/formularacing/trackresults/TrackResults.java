/*
 * Keeps the game's persistent progress as a lazily created singleton: one TrackResult per
 * TrackType plus a GameUserData, stored in the "fr_tracks_data" Preferences. Each entry is written
 * as JSON, encrypted with Encryption and base64-encoded, under TRACK_ plus the track's unique name
 * or under GAME_USER_DATA, and it is read back by the same steps in reverse. The first getInstance
 * loads the store and then adds empty results for tracks not yet stored. Track data in the old
 * format is converted on load by renaming fields and granting coins and cars for the stars earned.
 * saveToStore writes everything and then pushes totals through GPGSAchievements and
 * GPGSLeaderboards.
 */
package pl.talvolor.formularacing.trackresults;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.ghost.GhostTrace;
import pl.talvolor.formularacing.miscs.Encryption;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GPGSAchievements;
import pl.talvolor.formularacing.miscs.enums.GPGSLeaderboards;
import pl.talvolor.formularacing.miscs.enums.TrackType;

public class TrackResults {

    public static final String TAG = TrackResults.class.getName();
    private static final String TRACK_NAME_PREFIX = "TRACK_";
    private static final String NAME_USER_DATA = "GAME_USER_DATA";

    private boolean loaded = false;
    /**
     * OrderedMap keeps insertion order, so iteration follows the loaded tracks first and then the
     * tracks added afterwards.
     */
    private OrderedMap<TrackType, TrackResult> results = new OrderedMap<TrackType, TrackResult>();
    private Preferences store;
    private static TrackResults instance;
    private GameUserData gameUserData;


    public static TrackResults getInstance() {
        if (instance == null) {
            instance = new TrackResults();
            instance.loadFromStore();
            // This must follow loadFromStore, so that stored entries are kept and only tracks
            // missing from the store get empty results.
            instance.addNewTracks();
        }

        return instance;
    }

    private TrackResults() {
        store = Gdx.app.getPreferences("fr_tracks_data");
        gameUserData = new GameUserData();
    }

    public void addResult(TrackType trackType, CarType carType, long milis, GhostTrace ghostTrace, int stars) {
        // Relies on every TrackType having an entry, which addNewTracks ensures during
        // getInstance.
        results.get(trackType).addResult(carType, milis, ghostTrace, stars);
    }

    public int getTotalTrackStars() {
        int total = 0;

        for (TrackResult trackResult : results.values()) {
            total += trackResult.stars;
        }

        return total;
    }

    public int getTotalAttempts() {
        int total = 0;

        for (TrackResult trackResult : results.values()) {
            total += trackResult.attempts;
        }

        return total;
    }

    private void addNewTracks() {
        for (TrackType type : TrackType.values()) {
            if (!results.containsKey(type)) {
                results.put(type, new TrackResult(type));
                Gdx.app.log(TAG, "Add new track: " + type.getUqName());
            }
        }
    }

    /**
     * Returns the live map, so changes made by callers are written by the next saveToStore.
     */
    public ObjectMap<TrackType, TrackResult> getResults() {
        return results;
    }

    /**
     * Clears progress in memory only; nothing is stored until saveToStore runs.
     */
    public void reset() {
        for (TrackResult result : results.values()) {
            result.reset();
        }
        gameUserData.reset();
    }

    public GameUserData getGameUserData() {
        return gameUserData;
    }

    private void loadFromStore() {
        Gdx.app.log(TAG, "TrackResults.loadFromStore");

        // Conversion is skipped only when user data exists, parses and reports version "1.0.0"; a
        // missing or empty user-data entry makes the track data be treated as the old format.
        boolean hasToConvert = true;

        try {
            String json = store.getString(NAME_USER_DATA);

            if (json != null && json.length() > 0) {
                byte[] bytes = Misc.base64decode(json);
                json = Encryption.decryptMsg(bytes);
                gameUserData = new Json().fromJson(GameUserData.class, json);
                if (gameUserData == null)
                    gameUserData = new GameUserData();
                else {
                    if ("1.0.0".equals(gameUserData.getGameVersion())) {
                        hasToConvert = false;
                    }
                }
            }

            for (TrackType type : TrackType.values()) {
                json = store.getString(TRACK_NAME_PREFIX + type.getUqName());

                if (json != null && json.length() > 0) {
                    // An entry that cannot be read is skipped, so the other tracks still load.
                    try {
                        byte[] bytes = Misc.base64decode(json);

                        json = Encryption.decryptMsg(bytes);

                        if (hasToConvert) {
                            json = convertJson(json);
                        }
                        TrackResult trackResult = new Json().fromJson(TrackResult.class, json);
                        // A null parse becomes an empty result for that track.
                        if (trackResult == null)
                            trackResult = new TrackResult(type);
                        results.put(type, trackResult);
                    } catch (Exception e) {
                        Gdx.app.error(TAG, "Error loading track " + type.getUqName(), e);
                        FormulaRacingMain.analyticsHandler.hitException(e.getClass().getSimpleName(), "TrackResults.loadFromStore " + e.getClass().getName(), true);
                    }
                }
            }

            if (hasToConvert) {
                updateAfterConvert();
            }

        } catch (Exception e) {
            // Reaching here from the user-data step skips every track entry, and addNewTracks then
            // supplies empty results for them.
            e.printStackTrace();
            Gdx.app.error(TAG, "Error loading data", e);
            FormulaRacingMain.analyticsHandler.hitException(e.getClass().getSimpleName(), "TrackResults.loadFromStore " + e.getClass().getName(), true);
        } finally {
            // loaded is set even after a failure, so saveToStore still works. CAR_01 is
            // force-unlocked on every load, which changes nothing when it is already listed.
            loaded = true;
            gameUserData.forceUnlockCar(CarType.CAR_01);
        }
    }

    // maps the short field names of the old save format to the current ones;
    // the last ",y:" is renamed to ",attempts:" by replacing in the reversed string
    private String convertJson(String json) {
        // Order matters: the generic ",b:" to ",time:" step near the end runs after "},b:",
        // "b:TRACK" and "b:CAR_" have already been renamed, so those keep their own names.
        String conv = json.replace("b:TRACK", "trackType:TRACK");
        conv = conv.replace("c:{", "bestLapTrace:{");
        conv = conv.replace("a:[", "trace:[");
        conv = conv.replace("class:pl.talvolor.formularacing.a.d.d,", "");
        conv = conv.replace("a:{d:", "position:{x:");
        conv = conv.replace(",e:", ",y:");
        conv = conv.replace("},b:", "},rotation:");
        conv = conv.replace("b:CAR_", "carType:CAR_");

        conv = conv.replace(",c:", ",time:");
        conv = conv.replace(",d:", ",stars:");
        conv = conv.replace(",f:[{", ",results:[{");
        conv = conv.replace("class:pl.talvolor.formularacing.e.b,a:CAR", "carType:CAR");
        conv = conv.replace(",b:", ",time:");
        // The reversed pattern ":y," matches the last ",y:" of the original text, and "stpmetta"
        // is "attempts" written backwards; the next line reverses the text back.
        conv = new StringBuilder(conv).reverse().toString().replaceFirst("[:]y[,]", ":stpmetta,");
        conv = new StringBuffer(conv).reverse().toString();

        return conv;
    }

    private void updateAfterConvert() {
        for (TrackResult trackResult : results.values()) {
            if (trackResult != null) {
                TrackType trackType = trackResult.trackType;

                // Star awards are cumulative, so a 3-star track pays the one-, two- and three-star
                // awards.
                if (trackResult.stars >= 1) {
                    incCoins(trackType.getAwardOneStar());
                }
                if (trackResult.stars >= 2) {
                    incCoins(trackType.getAwardTwoStar());
                }
                if (trackResult.stars >= 3) {
                    incCoins(trackType.getAwardThreeStar());
                }
            }
        }

        // extra 10% on top of the coins awarded above
        incCoins((int) (0.10F * getGameUserData().getTotalCoins()));

        // One car is unlocked per 6 stars, from CAR_02 at 6 up to CAR_07 at 36. forceUnlockCar
        // subtracts each new car's price from the coins just awarded, clamped at zero. The 10%
        // bonus above is truncated, so 255 coins add 25.
        int totalStars = Misc.getTotalStars();
        if (totalStars >= 6) {
            getGameUserData().forceUnlockCar(CarType.CAR_02);
        }
        if (totalStars >= 12) {
            getGameUserData().forceUnlockCar(CarType.CAR_03);
        }
        if (totalStars >= 18) {
            getGameUserData().forceUnlockCar(CarType.CAR_04);
        }
        if (totalStars >= 24) {
            getGameUserData().forceUnlockCar(CarType.CAR_05);
        }
        if (totalStars >= 30) {
            getGameUserData().forceUnlockCar(CarType.CAR_06);
        }
        if (totalStars >= 36) {
            getGameUserData().forceUnlockCar(CarType.CAR_07);
        }
    }

    public void saveToStore() {
        // Skipped until loadFromStore has run, so the defaults of an unloaded instance never
        // overwrite stored progress.
        if (loaded) {
            Gdx.app.log(TAG, "TrackResults.saveToStore");
            try {
                String json = new Json().toJson(gameUserData);
                byte[] encrypted = Encryption.encryptMsg(json);
                String eJson = Misc.base64encode(encrypted);
                store.putString(NAME_USER_DATA, eJson);

                for (TrackType type : TrackType.values()) {
                    // Written for every TrackType, including tracks that only got empty results
                    // from addNewTracks.
                    eJson = Misc.base64encode(Encryption.encryptMsg(new Json().toJson(results.get(type))));
                    store.putString(TRACK_NAME_PREFIX + type.getUqName(), eJson);
                }
                // If any encoding step above throws, control leaves the try before this flush.
                store.flush();
            } catch (Exception e) {
                Gdx.app.error(TAG, "Error saving data", e);
                FormulaRacingMain.analyticsHandler.hitException(e.getClass().getSimpleName(), "TrackResults.saveToStore", true);
            }

            // Runs even when saving failed, because it sits outside the try.
            updateGPGSData();
        }
    }

    private void updateGPGSData() {
        int totalAttempts = getTotalAttempts();
        int totalStars = getTotalTrackStars();
        int totalCoins = gameUserData.getTotalCoins();
        int raceWins = gameUserData.getRaceWins();
        int unlockedCars = gameUserData.getUnlockedCarsCount();

        GPGSAchievements.sendCarsResults(unlockedCars);
        GPGSAchievements.sendStarsResults(totalStars);
        GPGSAchievements.sendCoinsResults(totalCoins);
        GPGSAchievements.sendRacesResults(raceWins);

        for (TrackResult trackResult : results.values()) {
            // Only tracks with at least one time are sent; results[0] is the fastest because
            // TrackResult keeps the list sorted.
            if (trackResult != null && trackResult.results != null && trackResult.results.size > 0) {
                GPGSLeaderboards.sendResults(GPGSLeaderboards.findByTrackType(trackResult.trackType), trackResult.results.get(0).time);
            }
        }

        GPGSLeaderboards.sendResults(GPGSLeaderboards.RICHEST_DRIVER, totalCoins);
        GPGSLeaderboards.sendResults(GPGSLeaderboards.MOST_RACE_WINS, raceWins);
        GPGSLeaderboards.sendResults(GPGSLeaderboards.MOST_STARS, totalStars);
        GPGSLeaderboards.sendResults(GPGSLeaderboards.TOTAL_LAPS, totalAttempts);
    }

    public void incCoins(int coinsCount) {
        gameUserData.incCoins(coinsCount);
    }

}
