/*
 * Pairs an object type with its physics body so collisions can be classified.
 */
package pl.talvolor.formularacing.game.objects;

import com.badlogic.gdx.physics.box2d.Body;

public interface Collidable {
    public ObjectType getObjectType();

    public Body getBody();
}
