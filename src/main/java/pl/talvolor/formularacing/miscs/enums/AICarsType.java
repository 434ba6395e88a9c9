/*
 * Enumerates the ways AI cars can be picked, each with a display label, an index and an award
 * multiplier, and offers lookup by constant name or by index, with toString giving the label.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum AICarsType {
    RANDOM("random", 0, 1.25f),
    SAME_AS_MINE("same as mine", 1, 1f),
    SAME_OR_WORSE("same or worse", 2, 0.5f),
    SAME_OR_BETTER("same or better", 3, 1.5f);

    String name;
    int index;
    private float awardMultiplier;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public float getAwardMultiplier() {
        return awardMultiplier;
    }

    AICarsType(String name, int index, float awardMultiplayer) {
        this.name = name;
        this.index = index;
        this.awardMultiplier = awardMultiplayer;
    }

    /**
     * Matches against the constant identifier from name(), such as "SAME_OR_WORSE", not the
     * display label, so findByName("same or worse") returns null, as does any unknown string.
     */
    public static AICarsType findByName(String name) {
        for (AICarsType item : AICarsType.values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static AICarsType findByIndex(int index) {
        for (AICarsType item : AICarsType.values()) {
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
