/*
 * Start slot holding a position, a rotation and an index, ordered by index.
 */
package pl.talvolor.formularacing.game.maps;

import com.badlogic.gdx.math.Vector2;

public class ObjectStartPosition implements Comparable<ObjectStartPosition> {
    private Vector2 position;
    private float rotation;
    private int index;

    public ObjectStartPosition(Vector2 position, float rotation, int index) {
        this.position = position;
        this.rotation = rotation;
        this.index = index;
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getRotation() {
        return rotation;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(ObjectStartPosition o) {
        // Ascending by index, so sorting slots with indices 3, 1, 2 yields 1, 2, 3; equal indices
        // compare as 0.
        return index == o.index ? 0 : index < o.index ? -1 : 1;
    }

}
