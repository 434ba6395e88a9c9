package pl.talvolor.formularacing.game.maps;

import com.badlogic.gdx.physics.box2d.Body;

import pl.talvolor.formularacing.game.maps.enums.PhysicObjectType;

/**
 * Receives each created physics body together with its type and map object name.
 */
public interface PhysicsObjectCreatorListener  {
    public void onCreatePhysicObject(PhysicObjectType physicObjectType, String objectName, Body body);
}
