/*
 * Describes each AI difficulty setting: a label, an index, an award multiplier, and three
 * VaryingProperty values for switch distance, switch turn and acceleration, each built from two
 * floats. Lookup by constant name or index works as in the other settings enums.
 */
package pl.talvolor.formularacing.miscs.enums;

import pl.talvolor.formularacing.miscs.VaryingProperty;

public enum DifficultyLevel {
    /**
     * Award multipliers rise from 0.30 for VERY_EASY through 1.00 for NORMAL to 2.0 for EXTREME.
     */
    VERY_EASY("very easy", 0, 0.30f, new VaryingProperty(3f, 7f), new VaryingProperty(8f, 5f), new VaryingProperty(0.4f, 0.3f)),
    EASY("easy", 1, 0.60f, new VaryingProperty(3f, 6f), new VaryingProperty(7f, 5f), new VaryingProperty(0.55f, 0.25f)),
    NORMAL("normal", 2, 1.00f, new VaryingProperty(3f, 5f), new VaryingProperty(6f, 5f), new VaryingProperty(0.65f, 0.3f)),
    HARD("hard", 3, 1.50f, new VaryingProperty(3f, 4f), new VaryingProperty(5f, 5f), new VaryingProperty(0.80f, 0.2f)),
    EXTREME("extreme", 4, 2.0f, new VaryingProperty(3f, 5f), new VaryingProperty(5f, 5f), new VaryingProperty(1.0f, 0.05f));

    private String name;
    private int index;
    private float awardMultiplier;
    /**
     * Each VaryingProperty is created once when the enum class initializes, and its getter returns
     * that same object to every caller.
     */
    private VaryingProperty switchDistance;
    private VaryingProperty switchTurn;
    private VaryingProperty acceleration;

    DifficultyLevel(String name, int index, float awardMultiplier, VaryingProperty switchDistance, VaryingProperty switchTurn,
                           VaryingProperty acceleration) {
        this.name = name;
        this.index = index;
        this.awardMultiplier = awardMultiplier;
        this.switchDistance = switchDistance;
        this.switchTurn = switchTurn;
        this.acceleration = acceleration;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public float getAwardMultiplier() {
        return awardMultiplier;
    }

    public VaryingProperty getSwitchDistance() {
        return switchDistance;
    }

    public VaryingProperty getSwitchTurn() {
        return switchTurn;
    }

    public VaryingProperty getAcceleration() {
        return acceleration;
    }

    /**
     * Matches the constant identifier such as "VERY_EASY", not the label "very easy"; a string
     * with no match returns null.
     */
    public static DifficultyLevel findByName(String name) {
        for (DifficultyLevel item : DifficultyLevel.values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static DifficultyLevel findByIndex(int index) {
        for (DifficultyLevel item : DifficultyLevel.values()) {
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }
}
