/*
 * Renders a Tiled map in two kinds of pass and sets up its texture objects first.
 * `initTextureMapObjects` must run once before drawing. It builds a shadow lookup from the objects
 * tileset, then copies each object's tile texture, shadow data, track flag and properties onto it
 * and scales its position. `renderTrackParts` draws only objects flagged as track, while `render`
 * draws only the others, and `renderShadows` draws shadows for one layer. All three skip objects
 * whose center lies outside the camera view widened by a shared margin.
 */
package pl.talvolor.formularacing.game.maps;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

import pl.talvolor.formularacing.game.maps.enums.MapLayerNames;
import pl.talvolor.formularacing.miscs.Misc;

public class ExtendedOrthogonalTiledMapRenderer extends OrthogonalTiledMapRenderer {

    /**
     * Culling margin in world units used when no follow camera is active; set by
     * `renderTrackParts(layers, false)`.
     */
    private final static int DEFAULT_OFFSET = 10;
    /**
     * Wider culling margin used for a following camera, so objects just off screen are still drawn
     * while the view moves.
     */
    private final static int FOLLOW_OFFSET = 14;
    /**
     * Side length in pixels of the square a shadow region is drawn into before scaling.
     */
    private static final int TEXT_ORG_SIZE = 256;

    /**
     * Static, so every renderer instance shares one margin; `render` and `renderShadows` reuse
     * whatever the last `renderTrackParts` call set, and it stays 2 until that first call.
     */
    private static int offset = 2;
    /**
     * Guards `initTextureMapObjects` so positions are scaled by `unitScale` only once; a second
     * pass would shrink them again.
     */
    private boolean initializedTextureMapObjects = false;
    private boolean initShadows = false;
    private boolean renderTrack = false;
    /**
     * Shadow draw size in world units, scaled in the constructor; for example 256 * (1/32) gives
     * 8.
     */
    private float textSize = TEXT_ORG_SIZE;

    /**
     * Tile property keys read from the map's tilesets.
     */
    private static final String SHADOW = "shadow";
    private static final String ITEM = "item";
    private static final String SHADOW_NAME = "shadowName";
    private static final String SHADOW_HEIGHT = "shadowHeight";
    private static final String TRACK = "track";
    private static final String TYPE = "type";
    /**
     * Scratch fields reused by each draw call instead of locals.
     */
    private float x, y;
    /**
     * Shadow textures keyed by the tile's `shadowName` property; stays null unless shadows were
     * enabled.
     */
    private ObjectMap<String, ShadowTexture> shadows;
    private MapLayer layer;

    public ExtendedOrthogonalTiledMapRenderer(TiledMap map, float unitScale, boolean initShadows) {
        super(map, unitScale);
        this.initShadows = initShadows;
        textSize *= unitScale;
    }

    public void setCamera(Camera camera) {

    }

    @Override
    public void renderTileLayer(TiledMapTileLayer layer) {
        super.renderTileLayer(layer);
    }

    /**
     * Track pass: sets `renderTrack` so `renderObject` draws only track objects, and picks the
     * culling margin before the library walks the layers.
     */
    public void renderTrackParts(int[] layers, boolean follow) {
        this.renderTrack = true;

        if (follow) {
            offset = FOLLOW_OFFSET;
        } else {
            offset = DEFAULT_OFFSET;
        }

        super.render(layers);
    }

    /**
     * Normal pass: clears `renderTrack` so only non-track objects are drawn; the margin is left as
     * the last track pass set it.
     */
    @Override
    public void render(int[] layers) {
        this.renderTrack = false;
        super.render(layers);
    }

    /**
     * Fills `shadows` from tiles that declare `shadowName`, so objects can later look a shadow up
     * by their tile's `shadow` property.
     */
    private void initShadowsMap() {
        shadows = new ObjectMap<String, ShadowTexture>();
        // Reads the tileset named like the objects layer, not a map layer.
        Iterator<TiledMapTile> tileIterator = map.getTileSets().getTileSet(MapLayerNames.OBJECTS.getLayerName()).iterator();
        while (tileIterator.hasNext()) {
            TiledMapTile tile = tileIterator.next();
            if (tile.getProperties().get(SHADOW_NAME) != null) {
                // `shadowHeight` must be present and numeric on every tile with `shadowName`; a
                // missing value fails on `toString` and a non-numeric one throws
                // NumberFormatException.
                shadows.put(tile.getProperties().get(SHADOW_NAME).toString(), new ShadowTexture(tile.getTextureRegion(), Float.parseFloat(tile.getProperties().get(SHADOW_HEIGHT).toString())));
            }
        }
    }

    /**
     * Prepares every `ExtendedTextureMapObject` on visible object layers from its tile; tile
     * layers are skipped. Call before any render method, otherwise objects have no texture, center
     * or shadow.
     */
    public void initTextureMapObjects() {
        if (!initializedTextureMapObjects) {
            if (initShadows) {
                // Built before the object loop because the loop resolves shadows through this map.
                initShadowsMap();
            }

            for (MapLayer layer : map.getLayers()) {
                if (layer.isVisible() && !(layer instanceof TiledMapTileLayer)) {
                    for (MapObject object : layer.getObjects()) {
                        if ((object instanceof ExtendedTextureMapObject)) {
                            ExtendedTextureMapObject textureMapObject = (ExtendedTextureMapObject) object;
                            // The object's `gid` property links it to the tile whose properties
                            // and texture it takes.
                            TiledMapTile tile = map.getTileSets().getTile(textureMapObject.getProperties().get("gid", Long.class).intValue());

                            // A tile's `shadow` value must name an entry in `shadows`; an unknown
                            // name yields null and fails on the next line.
                            if (initShadows && tile.getProperties().get(SHADOW) != null) {
                                ShadowTexture shadowTexture = shadows.get(tile.getProperties().get(SHADOW).toString());
                                textureMapObject.setShadowRegion(shadowTexture.shadowRegion);
                                textureMapObject.setShadowHeight(shadowTexture.shadowHeight);
                            }

                            // Tiles whose `type` is "track" mark the object for the track pass
                            // only.
                            if (tile.getProperties().get(TYPE) != null && TRACK.equals(tile.getProperties().get(TYPE))) {
                                textureMapObject.setTrack(true);
                            }

                            if (tile.getProperties().get(ITEM) != null) {
                                textureMapObject.getProperties().put(ITEM, tile.getProperties().get(ITEM));
                            }

                            textureMapObject.setTextureRegion(tile.getTextureRegion());
                            // Object coordinates come in map pixels and are converted to world
                            // units here.
                            textureMapObject.setX(textureMapObject.getX() * unitScale);
                            textureMapObject.setY(textureMapObject.getY() * unitScale);
                            // The center is computed after scaling, since culling compares it
                            // against world-unit view bounds.
                            textureMapObject.setCenter(Misc.getTextureObjectCenter(textureMapObject, unitScale));

                            // The tile's `type` is copied only when the object lacks its own, so a
                            // per-object type wins.
                            if (tile.getProperties().get(TYPE) != null && textureMapObject.getProperties().get(TYPE) == null) {
                                textureMapObject.getProperties().put(TYPE, tile.getProperties().get(TYPE));
                            }
                        }
                    }
                }
            }
            initializedTextureMapObjects = true;
        }
    }

    /**
     * Draws shadows for objects on one layer inside its own begin/end batch pass; objects without
     * a shadow region are skipped.
     */
    public void renderShadows(int layerIndex) {
        beginRender();

        layer = this.map.getLayers().get(layerIndex);

        for (MapObject mapObject : layer.getObjects()) {
            if (mapObject instanceof ExtendedTextureMapObject) {
                renderShadow((ExtendedTextureMapObject) mapObject);
            }
        }

        endRender();
    }

    private void renderShadow(ExtendedTextureMapObject textObj) {
        x = textObj.getX();
        y = textObj.getY();

        // Culls on the center: with view x = 0, width 20 and margin 10, cX must lie in [-10, 40],
        // since the far side allows twice the margin.
        if (textObj.shadowRegion != null && textObj.cX >= viewBounds.x - offset && textObj.cY >= viewBounds.y - offset
                && textObj.cX <= viewBounds.x + viewBounds.width + offset * 2
                && textObj.cY <= viewBounds.y + viewBounds.height + offset * 2) {
            // Shifts the shadow right and down by the object's shadow offset, and draws it at
            // `textSize` with the object's rotation negated.
            batch.draw(textObj.shadowRegion, x + textObj.shadowOffset, y - textObj.shadowOffset, 0, 0, textSize,
                    textSize, 1, 1, -textObj.getRotation());
        }
    }

    /**
     * Draws one texture object when it belongs to the current pass and its center passes the same
     * widened view test as shadows.
     */
    @Override
    public void renderObject(MapObject object) {
        if (object instanceof ExtendedTextureMapObject) {
            ExtendedTextureMapObject textObj = (ExtendedTextureMapObject) object;
            x = textObj.x;
            y = textObj.y;

            // Pass filter: in a track pass !true ^ track is true only for track objects, and in a
            // normal pass !false ^ track is true only for the rest.
            if (!renderTrack ^ textObj.track) {
                if (textObj.cX >= viewBounds.x - offset && textObj.cY >= viewBounds.y - offset
                        && textObj.cX <= viewBounds.x + viewBounds.width + offset * 2
                        && textObj.cY <= viewBounds.y + viewBounds.height + offset * 2) {
                    // Size is the region's pixel size times `unitScale`, drawn from the lower-left
                    // corner with negated rotation.
                    batch.draw(textObj.getTextureRegion(), x, y, 0, 0, textObj.getTextureRegion().getRegionWidth()
                            * unitScale, textObj.getTextureRegion().getRegionHeight() * unitScale, 1, 1, -textObj.getRotation());
                }
            }
        }
    }

    /**
     * Releases the library renderer, then drops the layer reference and the shadow lookup when it
     * was built.
     */
    @Override
    public void dispose() {
        super.dispose();

        layer = null;

        if (shadows != null) {
            shadows.clear();
            shadows = null;
        }
    }

    /**
     * Holds the shadow region and height taken from one shadow tile; the height later becomes the
     * object's shadow offset.
     */
    class ShadowTexture {
        public ShadowTexture(TextureRegion shadowRegion, float shadowHeight) {
            this.shadowRegion = shadowRegion;
            this.shadowHeight = shadowHeight;
        }

        TextureRegion shadowRegion;
        float shadowHeight = 1;
    }
}
