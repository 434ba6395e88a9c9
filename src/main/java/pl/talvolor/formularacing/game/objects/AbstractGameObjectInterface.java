/*
 * Contract for game objects driven by an update-and-render loop with a life cycle, built on the
 * collidable type-and-body pair.
 */
package pl.talvolor.formularacing.game.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public interface AbstractGameObjectInterface extends Collidable {

    void update(float delta);

    void setRegion(TextureRegion region, float regionRotation);

    void render(SpriteBatch batch);

    void renderShadow(SpriteBatch batch);

    boolean isWaitingForRemoval();

    boolean isLiving();

    boolean isDaying();

    GameObjectState getGameObjectState();

}
