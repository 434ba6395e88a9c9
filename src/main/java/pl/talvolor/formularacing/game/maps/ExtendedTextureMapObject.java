/*
 * Texture map object that keeps copies of its position, rotation and view center, plus a shadow
 * region, shadow offset and track flag. These live in package-visible fields that the map renderer
 * reads directly when culling and drawing. Position and rotation setters update both the parent
 * and the copies, so the two stay in step.
 */
package pl.talvolor.formularacing.game.maps;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.miscs.Const;

public class ExtendedTextureMapObject extends TextureMapObject {
    float x;
    float y;
    float cX;
    float cY;
    TextureRegion shadowRegion;
    float rotation = 0;
    /**
     * Default offset used until `setShadowHeight` is called.
     */
    float shadowOffset = 1f / Const.MAP_SCALE;
    boolean track = false;

    public void setShadowRegion(TextureRegion shadowRegion) {
        this.shadowRegion = shadowRegion;
    }

    public TextureRegion getShadowRegion() {
        return shadowRegion;
    }

    public float getShadowOffset() {
        return shadowOffset;
    }

    public void setShadowHeight(float shadowHeight) {
        // Offset grows with height: a height of 2 gives 6 / MAP_SCALE, so taller objects cast
        // shadows farther.
        this.shadowOffset = (3f * shadowHeight) / Const.MAP_SCALE;
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        this.x = x;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        this.y = y;
    }

    @Override
    public void setRotation(float rotation) {
        super.setRotation(rotation);
        this.rotation = rotation;
    }

    /**
     * Center in world units, used only for view culling.
     */
    public void setCenter(Vector2 center) {
        this.cX = center.x;
        this.cY = center.y;
    }

    public void setTrack(boolean track) {
        this.track = track;
    }
}
