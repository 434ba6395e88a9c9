/*
 * Lists the three key layouts with labels and indices, and findNextFor cycles through them in
 * index order, returning to KEYS_TWO_HAND after KEYS_LEFT.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum ControlType {
    KEYS_TWO_HAND("two hand keys", 0),
    KEYS_RIGHT("right hand keys", 1),
    KEYS_LEFT("left hand keys", 2);

    String name;
    int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    ControlType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Compares against the constant identifier such as "KEYS_LEFT", not the label "left hand
     * keys"; a string with no match gives null.
     */
    public static ControlType findByName(String name) {
        for (ControlType item : ControlType.values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Linear scan over values(); an index outside 0 to 2 returns null.
     */
    public static ControlType findByIndex(int index) {
        for (ControlType item : ControlType.values()) {
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }

    public static ControlType findNextFor(ControlType currentType) {
        ControlType result = findByIndex(currentType.getIndex() + 1);
        return result == null ? KEYS_TWO_HAND : result;
    }

    @Override
    public String toString() {
        return getName();
    }
}
