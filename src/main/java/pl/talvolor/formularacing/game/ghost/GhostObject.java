/*
 * Draws a half-transparent car that replays recorded poses by blending between two timed samples.
 * setStartParams places the car at a pose at once. setNextParams moves the current target into the
 * previous slot whenever a sample with a new time arrives. updateGameObject advances a millisecond
 * clock and interpolates position and rotation between the two samples. The car type picks the
 * sprite region and the size and origin used for drawing.
 */
package pl.talvolor.formularacing.game.ghost;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import pl.talvolor.formularacing.game.objects.AbstractGameObject;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.enums.CarType;

public class GhostObject extends AbstractGameObject {

    private Vector2 nextPosition = new Vector2();
    private float nextRotation = 0;
    private Vector2 prevPosition = new Vector2();
    private float prevRotation = 0;
    private long nextTime = 0;
    private long prevTime = 0;
    private long ellapsedTime = 0;
    private float alpha = 0;

    private CarType carType = null;


    public GhostObject(CarType carType) {
        super(ObjectType.GHOST);
        setCarType(carType);
        updateGhostParams();
    }

    public void setCarType(CarType carType) {
        this.carType = carType;
        updateGhostParams();
    }

    /**
     * Does nothing for a null car type, which leaves the region, size and origin as they were.
     */
    private void updateGhostParams() {
        if (carType != null) {
            this.setRegion(Assets.instance.assetCars.cars.get(carType.getIndex()), 180.0f);
            this.dimension.set(carType.getWidth(), carType.getLength());
            this.origin.set(carType.getWidth() / 2.0f, carType.getLength() / 2.0f);
        }
    }

    /**
     * Both slots get the same pose and time 0, so the next update has a zero interval and shows
     * this pose unchanged.
     */
    public void setStartParams(Vector2 position, float rotation) {
        nextPosition.set(position);
        nextRotation = rotation;
        nextTime = 0;
        prevPosition.set(position);
        prevRotation = rotation;
        prevTime = 0;
        this.position.set(position);
        this.rotation = rotation;
    }

    public void setNextParams(Vector2 position, float rotation, long time) {
        // Repeated calls with the same time are ignored, so passing the same sample on every frame
        // does not restart the blend.
        if (time != nextTime) {
            prevPosition.set(nextPosition);
            prevRotation = nextRotation;
            prevTime = nextTime;
            nextPosition.set(position);
            nextRotation = rotation;
            nextTime = time;
            ellapsedTime = 0;
        }
    }

    @Override
    public void updateGameObject(float deltaTime) {
        // Frame time is counted in milliseconds, the same unit as the sample times.
        ellapsedTime += (long) (1000 * deltaTime);
        // For example, samples at 1000 and 1160 with 80 elapsed give alpha 0.5, halfway between
        // the two poses. When the two times are equal, the float division gives infinity or NaN,
        // and the else branch shows the next pose.
        alpha = (float) ellapsedTime / (float) (nextTime - prevTime);
        if (alpha <= 1) {
            position.set(prevPosition).lerp(nextPosition, alpha);
            rotation = prevRotation * (1 - alpha) + nextRotation * alpha;
        } else {
            position.set(nextPosition);
            rotation = nextRotation;
        }
    }

    @Override
    public void renderGameObject(SpriteBatch batch) {
        // The tint halves alpha to give the ghost look, and it is reset to opaque white after
        // drawing so later sprites keep full colour.
        batch.setColor(1, 1, 1, 0.5f);
        Texture texture = region.getTexture();
        batch.draw(texture,
                position.x - dimension.x / 2,
                position.y - dimension.y / 2,
                origin.x, origin.y,
                dimension.x, dimension.y, scale.x, scale.y, rotation + regionRotation,
                region.getRegionX(), region.getRegionY(),
                region.getRegionWidth(), region.getRegionHeight(),
                false, false);
        batch.setColor(1, 1, 1, 1);
    }

    public CarType getCarType() {
        return carType;
    }

    @Override
    public void dispose() {
        nextPosition = null;
        prevPosition = null;
        carType = null;

        super.dispose();
    }


}
