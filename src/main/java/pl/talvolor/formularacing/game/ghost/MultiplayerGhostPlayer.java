/*
 * Shows another player's car as a ghost whose pose is set directly rather than replayed. A car
 * type is given through the constructor or init, and after that setParams moves the ghost straight
 * to each received pose. Rendering happens only once a non-null car type has been set.
 */
package pl.talvolor.formularacing.game.ghost;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.miscs.enums.CarType;

public class MultiplayerGhostPlayer implements Disposable {
    private GhostObject ghostObject;
    private boolean initialized = false;


    public MultiplayerGhostPlayer() {
    }

    public MultiplayerGhostPlayer(CarType carType) {
        ghostObject = new GhostObject(carType);
        initialized = carType != null;
    }

    public void init(CarType carType) {
        ghostObject = new GhostObject(carType);
        initialized = carType != null;
    }

    public void setParams(Vector2 position, float rotation) {
        if (ghostObject != null) {
            // setStartParams puts the ghost at the pose at once, with no blending between updates.
            ghostObject.setStartParams(position, rotation);
        }
    }

    public void update(float deltaTime) {

    }

    public void renderGhost(SpriteBatch batch) {
        if (ghostObject != null && initialized)
            ghostObject.render(batch);
    }

    @Override
    public void dispose() {
        if (ghostObject != null)
            ghostObject.dispose();
        ghostObject = null;
    }
}
