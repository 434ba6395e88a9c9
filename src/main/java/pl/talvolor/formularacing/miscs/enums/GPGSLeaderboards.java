/*
 * Binds each GPGS leaderboard identifier either to a TrackType, for the twelve per-track boards,
 * or to null, for the four boards with no track. Scores are submitted through
 * FormulaRacingMain.actionResolver only when signed in.
 */
package pl.talvolor.formularacing.miscs.enums;

import pl.talvolor.formularacing.FormulaRacingMain;

public enum GPGSLeaderboards {
    TRACK_001("CgkIlOSAyOMbEAIQBg", TrackType.TRACK_001),
    TRACK_002("CgkIlOSAyOMbEAIQBw", TrackType.TRACK_002),
    TRACK_003("CgkIlOSAyOMbEAIQCA", TrackType.TRACK_003),
    TRACK_004("CgkIlOSAyOMbEAIQCQ", TrackType.TRACK_004),
    TRACK_005("CgkIlOSAyOMbEAIQCg", TrackType.TRACK_005),
    TRACK_006("CgkIlOSAyOMbEAIQCw", TrackType.TRACK_006),
    TRACK_007("CgkIlOSAyOMbEAIQDA", TrackType.TRACK_007),
    TRACK_008("CgkIlOSAyOMbEAIQDQ", TrackType.TRACK_008),
    TRACK_009("CgkIlOSAyOMbEAIQDg", TrackType.TRACK_009),
    TRACK_010("CgkIlOSAyOMbEAIQDw", TrackType.TRACK_010),
    TRACK_011("CgkIlOSAyOMbEAIQEA", TrackType.TRACK_011),
    TRACK_012("CgkIlOSAyOMbEAIQEQ", TrackType.TRACK_012),
    /**
     * These four boards carry a null track, which findByTrackType relies on when given null.
     */
    RICHEST_DRIVER("CgkIlOSAyOMbEAIQEg", null),
    MOST_STARS("CgkIlOSAyOMbEAIQEw", null),
    TOTAL_LAPS("CgkIlOSAyOMbEAIQFA", null),
    MOST_RACE_WINS("CgkIlOSAyOMbEAIQFQ", null);

    String gpgsId;
    TrackType trackType;

    GPGSLeaderboards(String gpgsId, TrackType trackType) {
        this.gpgsId = gpgsId;
        this.trackType = trackType;
    }

    /**
     * Compares by reference and returns the first match, so TRACK_005 yields its own board, while
     * a null argument returns RICHEST_DRIVER, the first constant with no track.
     */
    public static GPGSLeaderboards findByTrackType(TrackType trackType) {
        for (GPGSLeaderboards item : GPGSLeaderboards.values()) {
            if (item.getTrackType() == trackType) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sends the score only when signed in and returns false otherwise; the leaderboard is
     * dereferenced only on the signed-in path, so a null argument fails there.
     */
    public static boolean sendResults(GPGSLeaderboards leaderboard, long score) {
        boolean result = true;
        if (FormulaRacingMain.actionResolver.getSignedInGPGS()) {
            FormulaRacingMain.actionResolver.submitScoreGPGS(leaderboard.getGpgsId(), score);
        } else {
            result = false;
        }

        return result;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public String getGpgsId() {
        return gpgsId;
    }
}
