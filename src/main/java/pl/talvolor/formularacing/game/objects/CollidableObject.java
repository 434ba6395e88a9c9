/*
 * Links a game object to a physics body and handles queuing that body for deletion. `setBody`
 * stores the object as the body's user data so a body can be mapped back to its object.
 * `objectAboutToRemove` hands the body to the shared deletion manager and forgets it.
 */
package pl.talvolor.formularacing.game.objects;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.game.box2d.Box2dObjectManager;

public class CollidableObject implements Collidable, Comparable<CollidableObject>, Disposable {

    protected Body body;
    protected final ObjectType objectType;

    public CollidableObject(ObjectType objectType) {
        this.objectType = objectType;
    }

    public CollidableObject(ObjectType objectType, Body body) {
        this.objectType = objectType;
        setBody(body);
    }

    @Override
    public ObjectType getObjectType() {
        return objectType;
    }

    public void setBody(Body body) {
        this.body = body;
        // The body must not be null here.
        this.body.setUserData(this);
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public int compareTo(CollidableObject other) {
        // Returns 0 when the type strings match; otherwise orders by type index, e.g. PLAYER_CAR
        // (10) against ITEM (3) gives 1.
        return objectType.getType() == other.objectType.getType() ? 0 :
                objectType.getIndex() > other.objectType.getIndex() ? 1 : -1;
    }

    /**
     * Deletion is deferred to the manager; the reference is cleared so later updates stop reading
     * the body.
     */
    protected void objectAboutToRemove() {
        Box2dObjectManager.getInstance().addBodyToDelete(body);
        body = null;
    }

    @Override
    public void dispose() {
        // Clears the back-reference before queuing so nothing finds this object through the body
        // afterwards.
        if (body != null) {
            body.setUserData(null);
            objectAboutToRemove();
        }
        body = null;
    }
}
