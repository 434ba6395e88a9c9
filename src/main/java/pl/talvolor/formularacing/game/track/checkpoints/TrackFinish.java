/*
 * A checkpoint always numbered 0 and tagged with the finish object type, so sorting places it
 * ahead of checkpoints numbered 1 and up.
 */
package pl.talvolor.formularacing.game.track.checkpoints;

import com.badlogic.gdx.physics.box2d.Body;

import pl.talvolor.formularacing.game.objects.ObjectType;

public class TrackFinish extends TrackCheckpoint {

	public TrackFinish(Body body) {
		super(0, ObjectType.FINISH, body);
	}

}
