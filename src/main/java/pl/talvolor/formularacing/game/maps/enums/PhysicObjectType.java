/*
 * Physics object kinds, each with a name and a numeric index; either one can be looked up.
 */
package pl.talvolor.formularacing.game.maps.enums;

public enum PhysicObjectType {
    WALL("wall", 1),
    CHECKPOINT("checkpoint", 2),
    FINISH("finish", 3);
    
    String name;
    int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    PhysicObjectType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Exact, case-sensitive match on the name; returns null when nothing matches.
     */
    public static PhysicObjectType findByName(String type) {
        for (PhysicObjectType t : PhysicObjectType.values()) {
            if (t.getName().equals(type)) {
                return t;
            }
        }

        return null;
    }

    /**
     * Returns the kind with that index (1 to 3), or null for any other value.
     */
    public static PhysicObjectType findByIndex(int type) {
        for (PhysicObjectType t : PhysicObjectType.values()) {
            if (t.getIndex() == type) {
                return t;
            }
        }

        return null;
    }
    
}
