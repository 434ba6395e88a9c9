/*
 * Holds the player's coin balance, race win count and list of unlocked cars, together with the
 * purchase rules that turn coins into cars. A new instance starts from reset, so it has zero coins
 * and the three starting cars. TrackResults serializes it to JSON and treats gameVersion "1.0.0"
 * as the current save format.
 */
package pl.talvolor.formularacing.trackresults;

import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.miscs.enums.CarType;

public class GameUserData {
    private int coinsCount = 0;
    private int raceWins = 0;
    private Array<CarType> unlockedCars = new Array<CarType>();
    private String gameVersion = "1.0.0";

    public GameUserData() {
        reset();
    }

    /**
     * raceWins and gameVersion are left unchanged.
     */
    public void reset() {
        coinsCount = 0;
        unlockedCars.clear();
        unlockedCars.add(CarType.CAR_01);
        unlockedCars.add(CarType.CAR_02);
        unlockedCars.add(CarType.CAR_03);
    }

    /**
     * Unlocks without checking the balance: the price is still deducted but clamped at zero, so 50
     * coins and a price of 200 leave 0. If the car is already listed, it returns false and changes
     * nothing.
     */
    public boolean forceUnlockCar(CarType carType) {
        boolean unlocked = false;
        if (unlockedCars.indexOf(carType, false) < 0) {
            unlockedCars.add(carType);
            coinsCount -= carType.getPrice();

            if (coinsCount < 0) {
                coinsCount = 0;
            }
            unlocked = true;
        }
        return unlocked;
    }

    public boolean unlockCar(CarType carType) {
        boolean unlocked = false;
        // Buying needs the car not yet unlocked and a balance of at least the price, so coins
        // never go negative here.
        if (unlockedCars.indexOf(carType, false) < 0 && getTotalCoins() >= carType.getPrice()) {
            unlockedCars.add(carType);
            coinsCount -= carType.getPrice();
            unlocked = true;
        }
        return unlocked;
    }

    public boolean isCarUnlocked(CarType carType) {
        return unlockedCars.indexOf(carType, false) >= 0;
    }

    public int getUnlockedCarsCount() {
        return unlockedCars.size;
    }

    public void incRaceWins() {
        raceWins++;
    }

    public int getRaceWins() {
        return raceWins;
    }

    public void incCoins(int coinsCount) {
        this.coinsCount = this.coinsCount + coinsCount;
    }

    public int getTotalCoins() {
        return coinsCount;
    }


    public String getGameVersion() {
        return gameVersion;
    }
}
