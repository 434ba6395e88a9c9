/*
 * Defines high, medium and low detail settings with labels and indices, looked up by constant name
 * or by index, with no cycling helper.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum DetailLevel {
    HIGH("high", 0),
    MEDIUM("medium", 1),
    LOW("low", 2);

    String name;
    int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    DetailLevel(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static DetailLevel findByName(String name) {
        for (DetailLevel item : DetailLevel.values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Indices run 0 to 2 from HIGH to LOW; any other value, including a negative one, returns
     * null.
     */
    public static DetailLevel findByIndex(int index) {
        for (DetailLevel item : DetailLevel.values()) {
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
