/*
 * Maps each GPGS achievement to its identifier string and to a single threshold in stars, unlocked
 * cars, won races or coins, leaving the other three thresholds at zero. Four static send methods
 * each take one running total and check sign-in on FormulaRacingMain.actionResolver. They then
 * unlock every achievement of that kind whose threshold the total reaches. Thresholds are read
 * from the constants, so editing a constant's number changes when its achievement unlocks.
 */
package pl.talvolor.formularacing.miscs.enums;

import pl.talvolor.formularacing.FormulaRacingMain;

public enum GPGSAchievements {
    /**
     * Twenty constants: five for stars, three for cars, six for races and six for coins.
     */
    GET_1_STAR("CgkIlOSAyOMbEAIQAQ", 1, 0, 0, 0),
    GET_5_STARS("CgkIlOSAyOMbEAIQAg", 5, 0, 0, 0),
    GET_10_STARS("CgkIlOSAyOMbEAIQFw", 10, 0, 0, 0),
    GET_20_STARS("CgkIlOSAyOMbEAIQGA", 20, 0, 0, 0),
    GET_30_STARS("CgkIlOSAyOMbEAIQGQ", 30, 0, 0, 0),
    UNLOCK_1_CAR("CgkIlOSAyOMbEAIQGg", 0, 1, 0, 0),
    UNLOCK_3_CARS("CgkIlOSAyOMbEAIQGw", 0, 3, 0, 0),
    UNLOCK_5_CARS("CgkIlOSAyOMbEAIQHA", 0, 5, 0, 0),
    WIN_1_RACE("CgkIlOSAyOMbEAIQHQ", 0, 0, 1, 0),
    WIN_5_RACES("CgkIlOSAyOMbEAIQHg", 0, 0, 5, 0),
    WIN_10_RACES("CgkIlOSAyOMbEAIQHw", 0, 0, 10, 0),
    WIN_20_RACES("CgkIlOSAyOMbEAIQIA", 0, 0, 20, 0),
    WIN_50_RACES("CgkIlOSAyOMbEAIQIQ", 0, 0, 50, 0),
    WIN_100_RACES("CgkIlOSAyOMbEAIQIg", 0, 0, 100, 0),
    GATHER_100_COINS("CgkIlOSAyOMbEAIQIw", 0, 0, 0, 100),
    GATHER_1K_COINS("CgkIlOSAyOMbEAIQJA", 0, 0, 0, 1000),
    GATHER_10K_COINS("CgkIlOSAyOMbEAIQJQ", 0, 0, 0, 10000),
    GATHER_50K_COINS("CgkIlOSAyOMbEAIQJg", 0, 0, 0, 50000),
    GATHER_100K_COINS("CgkIlOSAyOMbEAIQJw", 0, 0, 0, 100000),
    GATHER_200K_COINS("CgkIlOSAyOMbEAIQKA", 0, 0, 0, 200000);

    /**
     * Identifier string passed unchanged to unlockAchievementGPGS.
     */
    String gpgsId;
    /**
     * For each constant only one of minStars, minCars, minWonRaces and minCoins is nonzero, and
     * each send method reads only its own field.
     */
    int minStars;
    int minCars;
    int minWonRaces;
    /**
     * A long holds the coin thresholds, and int totals widen to long for the comparisons.
     */
    long minCoins;

    GPGSAchievements(String gpgsId, int minStars, int minCars, int minWonRaces, long minCoins) {
        this.gpgsId = gpgsId;
        this.minStars = minStars;
        this.minCars = minCars;
        this.minWonRaces = minWonRaces;
        this.minCoins = minCoins;
    }

    /**
     * Tests every tier on its own rather than stopping at the first miss, so each call sends again
     * every tier already reached; 12,000 coins unlocks the 100, 1K and 10K achievements. It
     * returns false only when not signed in, and a zero or negative total still returns true with
     * nothing sent.
     */
    public static boolean sendCoinsResults(int wonCoins) {
        boolean result = true;
        if (FormulaRacingMain.actionResolver.getSignedInGPGS()) {
            if (wonCoins >= GATHER_100_COINS.minCoins) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GATHER_100_COINS.getGpgsId());
            }
            if (wonCoins >= GATHER_1K_COINS.minCoins) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GATHER_1K_COINS.getGpgsId());
            }
            if (wonCoins >= GATHER_10K_COINS.minCoins) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GATHER_10K_COINS.getGpgsId());
            }
            if (wonCoins >= GATHER_50K_COINS.minCoins) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GATHER_50K_COINS.getGpgsId());
            }
            if (wonCoins >= GATHER_100K_COINS.minCoins) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GATHER_100K_COINS.getGpgsId());
            }
            // A total of 200,000 or more passes all six checks, so every coin achievement is sent.
            if (wonCoins >= GATHER_200K_COINS.minCoins) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GATHER_200K_COINS.getGpgsId());
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Uses the same tiering as coins, so 20 wins unlocks the 1, 5, 10 and 20 race achievements.
     * Returns false only when not signed in, and then nothing is sent.
     */
    public static boolean sendRacesResults(int wonRaces) {
        boolean result = true;
        if (FormulaRacingMain.actionResolver.getSignedInGPGS()) {
            // With 0 wins every check fails, since the lowest race threshold is 1.
            if (wonRaces >= WIN_1_RACE.minWonRaces) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(WIN_1_RACE.getGpgsId());
            }
            if (wonRaces >= WIN_5_RACES.minWonRaces) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(WIN_5_RACES.getGpgsId());
            }
            if (wonRaces >= WIN_10_RACES.minWonRaces) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(WIN_10_RACES.getGpgsId());
            }
            if (wonRaces >= WIN_20_RACES.minWonRaces) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(WIN_20_RACES.getGpgsId());
            }
            if (wonRaces >= WIN_50_RACES.minWonRaces) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(WIN_50_RACES.getGpgsId());
            }
            // A total of 100 or more reaches every race tier, so all six achievements are sent on
            // each call.
            if (wonRaces >= WIN_100_RACES.minWonRaces) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(WIN_100_RACES.getGpgsId());
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Three unlocked cars sends UNLOCK_1_CAR and UNLOCK_3_CARS; the method returns false only when
     * not signed in.
     */
    public static boolean sendCarsResults(int unlockedCarsCount) {
        boolean result = true;
        if (FormulaRacingMain.actionResolver.getSignedInGPGS()) {
            if (unlockedCarsCount >= UNLOCK_1_CAR.minCars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(UNLOCK_1_CAR.getGpgsId());
            }
            if (unlockedCarsCount >= UNLOCK_3_CARS.minCars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(UNLOCK_3_CARS.getGpgsId());
            }
            // UNLOCK_5_CARS is the top car tier, so counts above 5 unlock nothing more.
            if (unlockedCarsCount >= UNLOCK_5_CARS.minCars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(UNLOCK_5_CARS.getGpgsId());
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The star tiers are 1, 5, 10, 20 and 30, so 25 stars unlocks the first four; when not signed
     * in, nothing is sent and false is returned.
     */
    public static boolean sendStarsResults(int stars) {
        boolean result = true;
        if (FormulaRacingMain.actionResolver.getSignedInGPGS()) {
            if (stars >= GET_1_STAR.minStars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GET_1_STAR.getGpgsId());
            }
            if (stars >= GET_5_STARS.minStars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GET_5_STARS.getGpgsId());
            }
            if (stars >= GET_10_STARS.minStars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GET_10_STARS.getGpgsId());
            }
            if (stars >= GET_20_STARS.minStars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GET_20_STARS.getGpgsId());
            }
            if (stars >= GET_30_STARS.minStars) {
                FormulaRacingMain.actionResolver.unlockAchievementGPGS(GET_30_STARS.getGpgsId());
            }
        } else {
            result = false;
        }

        return result;
    }

    public String getGpgsId() {
        return gpgsId;
    }
}
