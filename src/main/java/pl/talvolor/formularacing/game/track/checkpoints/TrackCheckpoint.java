/*
 * Wraps a Box2D body as a collidable object that carries a checkpoint number, and orders
 * checkpoints by that number so that a list of them can be sorted. When the other object is not a
 * checkpoint, the comparison falls back to the parent's ordering.
 */
package pl.talvolor.formularacing.game.track.checkpoints;

import com.badlogic.gdx.physics.box2d.Body;

import pl.talvolor.formularacing.game.objects.CollidableObject;
import pl.talvolor.formularacing.game.objects.ObjectType;

public class TrackCheckpoint extends CollidableObject {
	public int number;

	public TrackCheckpoint(int number, Body body) {
		this(number, ObjectType.CHECKPOINT, body);
	}

	/**
	 * Lets subclasses pass their own object type while keeping the numbering, as the finish line
	 * does with number 0.
	 */
	protected TrackCheckpoint(int number, ObjectType objectType, Body body) {
		super(objectType, body);
		this.number = number;
	}

	public int getNumber() {
		return this.number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	/**
	 * Empty hook that does nothing here; subclasses may override it.
	 */
	public void reached() {}

	@Override
	public int compareTo(CollidableObject other) {
		int retval = 0;
		if (other instanceof TrackCheckpoint) {
			TrackCheckpoint wp = (TrackCheckpoint) other;
			// For example, checkpoint 2 against 5 gives -1, 5 against 2 gives 1, and two
			// checkpoints both numbered 3 give 0.
			retval = (this.getNumber() == wp.getNumber()) ? 0 : this.number > wp.number ? 1 : -1;
		} else {
			retval = super.compareTo(other);
		}
		return retval;
	}
}
