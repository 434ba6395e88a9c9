/*
 * Marker kinds resolved from marker names.
 */
package pl.talvolor.formularacing.game.maps.enums;

public enum MarkerNames {
    PLAYER("player"),
    CAMERA("camera");

    public String name;

    public String getName() {
        return name;
    }

    MarkerNames(String name) {
        this.name = name;
    }

    /**
     * Matches case-insensitively, so "Player" finds `PLAYER`; an unknown or null name returns
     * null.
     */
    public static MarkerNames findByName(String name) {
        for (MarkerNames markerNames : MarkerNames.values()) {
            if (markerNames.getName().equalsIgnoreCase(name)) {
                return markerNames;
            }
        }

        return null;
    }
}
