/*
 * Mutable sample with public fields. The no-arg constructor gives zero time and rotation and a
 * zero vector of its own, ready to be filled in field by field.
 */
package pl.talvolor.formularacing.game.ghost;

import com.badlogic.gdx.math.Vector2;

/**
 * One sample of a ghost trace: lap time in ms, position in world units and rotation in degrees.
 * The no-arg constructor and the field names are what Json reads and writes in TrackResults.
 */
public class GhostTraceInfo {
    public long time;
    public Vector2 position;
    public float rotation;

    public GhostTraceInfo() {
        this(0, new Vector2(), 0);
    }

    public GhostTraceInfo(long time, Vector2 position, float rotation) {
        this.time = time;
        // Copied, because callers pass vectors they go on changing.
        this.position = new Vector2(position);
        this.rotation = rotation;
    }
}
