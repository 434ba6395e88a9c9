/*
 * Overrides loadObject alone. Tile objects with no shape child become an ExtendedTextureMapObject
 * carrying the tile's texture region. x, y, width, height, gid and, when present, rotation, type
 * and id are copied into its properties first. Custom properties are loaded last, so one with the
 * same name replaces the copied value.
 */
package pl.talvolor.formularacing.game.maps;

import com.badlogic.gdx.maps.MapObjects;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.XmlReader.Element;

/**
 * TMX loader that turns tile objects into ExtendedTextureMapObjects for the extended renderer.
 * Their x and y stay in map pixels (bottom-left corner, y up) until the renderer scales them, and
 * "gid" is a Long without the flip bits. Every other object is loaded by the stock loader.
 */
public class ExtendendTmxMapLoader extends TmxMapLoader {

    @Override
    protected void loadObject(TiledMap map, MapObjects objects, Element element, float heightInPixels) {
        String gid = element.getAttribute("gid", null);
        // Only a plain tile object is handled here: an "object" element with a gid and no polygon,
        // polyline or ellipse child.
        if (!element.getName().equals("object") || gid == null || element.getChildByName("polygon") != null
                || element.getChildByName("polyline") != null || element.getChildByName("ellipse") != null) {
            super.loadObject(map, objects, element, heightInPixels);
            return;
        }
        // The gid is parsed as a long because a flipped tile sets the top bit, which puts it above
        // Integer.MAX_VALUE. Masking with ~MASK_CLEAR drops the flip bits, so the flip information
        // is lost.
        int id = (int) Long.parseLong(gid) & ~MASK_CLEAR;
        // The gid must belong to a loaded tileset.
        TiledMapTile tile = map.getTileSets().getTile(id);
        float x = element.getFloatAttribute("x", 0);
        // Tiled counts y down from the top. With flipY and a map height of 640 px, y = 100 becomes
        // 540.
        float y = flipY ? heightInPixels - element.getFloatAttribute("y", 0) : element.getFloatAttribute("y", 0);

        ExtendedTextureMapObject object = new ExtendedTextureMapObject();
        object.setTextureRegion(tile.getTextureRegion());
        object.setX(x);
        object.setY(y);
        object.setRotation(element.getFloatAttribute("rotation", 0));
        object.setName(element.getAttribute("name", null));
        // Visible unless the attribute is present and not 1.
        object.setVisible(element.getIntAttribute("visible", 1) == 1);
        object.getProperties().put("gid", (long) id);
        String rotation = element.getAttribute("rotation", null);
        if (rotation != null) {
            object.getProperties().put("rotation", Float.parseFloat(rotation));
        }
        String type = element.getAttribute("type", null);
        if (type != null) {
            object.getProperties().put("type", type);
        }
        int objectId = element.getIntAttribute("id", 0);
        if (objectId != 0) {
            object.getProperties().put("id", objectId);
        }
        object.getProperties().put("x", x);
        object.getProperties().put("y", y);
        object.getProperties().put("width", element.getFloatAttribute("width", 0));
        object.getProperties().put("height", element.getFloatAttribute("height", 0));
        // Loaded last so that the map's own properties can override the copied ones.
        loadProperties(object.getProperties(), element.getChildByName("properties"));
        objects.add(object);
    }
}
