/*
 * Names of the map layers; `OBJECTS` also names the tileset searched for shadow tiles.
 */
package pl.talvolor.formularacing.game.maps.enums;

public enum MapLayerNames {
    GROUND("ground"),

    TRACK("track"),

    OBJECTS("objects"),

    ITEMS("items"),

    PHYSICS("physics"),

    WAYPOINTS("waypoints"),

    MARKERS("markers");

    MapLayerNames(String layerName) {
        this.layerName = layerName;
    }

    public String layerName;

    public String getLayerName() {
        return layerName;
    }
}
