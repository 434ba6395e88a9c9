/*
 * Offers three control sizes, each with a label, an index and a button size, plus lookup by name
 * or index and a cyclic findNextFor for a settings toggle.
 */
package pl.talvolor.formularacing.miscs.enums;

public enum ControlSize {
    BIG("big", 0, 130),
    MEDIUM("medium", 1, 115),
    SMALL("small", 2, 95);

    String name;
    int index;
    /**
     * Raw size value handed out by getButtonSize; it shrinks from 130 for BIG to 95 for SMALL.
     */
    int buttonSize;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    ControlSize(String name, int index, int buttonSize) {
        this.name = name;
        this.index = index;
        this.buttonSize = buttonSize;
    }

    public static ControlSize findByName(String name) {
        for (ControlSize item : ControlSize.values()) {
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static ControlSize findByIndex(int index) {
        for (ControlSize item : ControlSize.values()) {
            if (item.getIndex() == index) {
                return item;
            }
        }
        return null;
    }

    public int getButtonSize() {
        return buttonSize;
    }

    /**
     * SMALL (index 2) has no successor, so the null fallback wraps it back to BIG (index 0).
     */
    public static ControlSize findNextFor(ControlSize currentType) {
        ControlSize result = findByIndex(currentType.getIndex() + 1);
        return result == null ? BIG : result;
    }

    @Override
    public String toString() {
        return getName();
    }
}
