/*
 * Holds each car model's fixed stats: price, award multiplier, scaled body size, power, top speed,
 * steering limit and drift factor. Track-adjusted power and steering come from combining these
 * with a TrackType.TrackCarModifiers. Lookup by constant name or index feeds both the step to the
 * next car and a random pick that Misc.isCarLocked filters.
 */
package pl.talvolor.formularacing.miscs.enums;

import com.badlogic.gdx.math.MathUtils;

import pl.talvolor.formularacing.miscs.Misc;

public enum CarType {
    CAR_01(0, "Car 01", "car01", 0, 1.0f, 4.5f, 1.5f, 380, 290, 25, 0.40f),
    CAR_02(1, "Car 02", "car02", 0, 1.3f, 4.5f, 1.5f, 390, 210, 22, 0.30f),
    CAR_03(2, "Car 03", "car03", 0, 1.7f, 4.5f, 1.5f, 410, 300, 24, 0.50f),
    CAR_04(3, "Car 04", "car04", 3000, 2.2f, 4.5f, 1.5f, 430, 310, 19, 0.40f),
    CAR_05(4, "Car 05", "car05", 8000, 2.8f, 4.5f, 1.5f, 450, 330, 23, 0.30f),
    CAR_06(5, "Car 06", "car06", 15000, 3.5f, 4.5f, 1.5f, 480, 340, 22, 0.40f),
    CAR_07(6, "Car 07", "car07", 25000, 4.3f, 4.5f, 1.5f, 550, 350, 25, 0.20f),
    CAR_08(7, "Car 08", "car08", 50000, 5.3f, 4.5f, 1.5f, 640, 375, 25, 0.30f),
    CAR_09(8, "Car 09", "car09", 90000, 6.5f, 4.5f, 1.5f, 715, 380, 25, 0.20f),
    CAR_10(9, "Car 10", "car10", 160000, 9.0f, 4.5f, 1.5f, 800, 400, 25, 0.10f);

    /**
     * This initial value is replaced by the constructor argument, so every constant ends up with
     * its own drift value from the table.
     */
    float driftFactor = 1.0f;
    /**
     * Instance field initializers run before the constructor body, so SIZE_SCALE is already 0.75
     * when the constructor scales the sizes.
     */
    private float SIZE_SCALE = 0.75f;
    private float POWER_SCALE = 0.4f;

    int index;
    String name;
    String regionName;
    int price;
    float awardMultiplier;
    float length;
    float width;
    float power;
    float maxSpeed;
    float maxWheelAngle;

    CarType(int index, String name, String fileName, int price, float awardMultiplier, float length,
                   float width, float power, float maxSpeed, float maxWheelAngle, float driftFactor) {
        this.index = index;
        this.name = name;
        this.regionName = fileName;
        this.price = price;
        this.awardMultiplier = awardMultiplier;
        // With the shared 4.5 and 1.5 inputs, every car gets length 0.75 × 4.5 = 3.375 and width
        // 0.75 × (0.25 + 1.5) = 1.3125.
        this.length = SIZE_SCALE * length;
        this.width = SIZE_SCALE * (0.25f + width);
        this.power = power;
        this.maxSpeed = maxSpeed;
        this.maxWheelAngle = maxWheelAngle;
        this.driftFactor = driftFactor;
    }

    /**
     * Each constant is a single shared instance, so changing its index alters what findByIndex and
     * findNextFor return for every caller.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getIndex() {
        return index;
    }

    public float getAwardMultiplier() {
        return awardMultiplier;
    }

    public float getLength() {
        return length;
    }

    public float getWidth() {
        return width;
    }

    public float getPower() {
        return power;
    }

    public float getEfficientPower(TrackType.TrackCarModifiers trackCarModifiers) {
        // For CAR_01 with a power modifier of 1 this gives 0.4 × 380 = 152.
        return POWER_SCALE * power * trackCarModifiers.getPowerModifier();
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public float getMaxWheelAngle() {
        return maxWheelAngle;
    }

    public float getEfficientMaxWheelAngle(TrackType.TrackCarModifiers trackCarModifiers) {
        return maxWheelAngle * trackCarModifiers.getSteeringModifier();
    }

    public int getPrice() {
        return price;
    }

    public static CarType findByName(String name) {
        for (CarType carType : CarType.values()) {
            if (carType.name().equals(name)) {
                return carType;
            }
        }
        return null;
    }

    public static CarType findByIndex(int index) {
        for (CarType carType : CarType.values()) {
            if (carType.getIndex() == index) {
                return carType;
            }
        }
        return null;
    }

    /**
     * MathUtils.random(6) draws an int from 0 to 6 inclusive, so only CAR_01 to CAR_07 can be
     * picked, and drawing repeats until Misc.isCarLocked returns false for the pick.
     */
    public static CarType getRandomCar() {
        CarType result;
        do {
            result = findByIndex(MathUtils.random(6));
        } while (Misc.isCarLocked(result));

        return result;
    }

    public float getDriftFactor() {
        return driftFactor;
    }

    /**
     * Unlike the settings enums there is no wraparound: CAR_10 (index 9) yields null, so callers
     * must handle the end of the list.
     */
    public static CarType findNextFor(CarType currentType) {
        CarType result = findByIndex(currentType.getIndex() + 1);
        return result;
    }
}
