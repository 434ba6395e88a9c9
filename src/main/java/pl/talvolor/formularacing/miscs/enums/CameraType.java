/*
 * Lists the two camera modes with labels and indices, and findNextFor steps through them in index
 * order for a toggle.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum CameraType {
    FOLLOW_ROTATE("follow & rotate", 0),
    FOLLOW("follow", 1);

    String name;
    int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    CameraType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public static CameraType findByName(String name) {
        for (CameraType item : CameraType.values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static CameraType findByIndex(int index) {
        for (CameraType item : CameraType.values()) {
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }


    /**
     * Looks up index plus one and falls back to FOLLOW_ROTATE when nothing matches, so FOLLOW (1)
     * wraps to FOLLOW_ROTATE (0); a null argument throws before any lookup.
     */
    public static CameraType findNextFor(CameraType currentType) {
        CameraType result = findByIndex(currentType.getIndex() + 1);
        return result == null ? FOLLOW_ROTATE : result;
    }

    @Override
    public String toString() {
        return getName();
    }
}
