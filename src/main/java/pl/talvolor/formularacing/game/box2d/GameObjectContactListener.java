/*
 * Routes the start of each Box2D contact to game reactions: checkpoints reached, cars hitting the
 * track or each other, and items collected. beginContact reads the user data of both bodies. Only
 * when both are Collidable does it sort them into a fixed order and pass them to handleCollision,
 * which dispatches on the type of the first. The body and object fields and the two-element array
 * are reused on every contact rather than allocated each time.
 */
package pl.talvolor.formularacing.game.box2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.game.objects.Collidable;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.game.objects.items.AbstractItem;
import pl.talvolor.formularacing.game.objects.vehicles.Car;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.track.checkpoints.TrackCheckpoint;
import pl.talvolor.formularacing.miscs.enums.ItemType;

public class GameObjectContactListener implements ContactListener, Disposable {

	private static final String TAG = GameObjectContactListener.class.getName();

	private Object object1;
	private Object object2;

	private Array<Collidable> array = new Array<Collidable>();

	@Override
	public void beginContact(Contact contact) {

		body1 = contact.getFixtureA().getBody();
		object1 = body1.getUserData();

		body2 = contact.getFixtureB().getBody();
		object2 = body2.getUserData();

		if (object1 instanceof Collidable && object2 instanceof Collidable) {
			array.clear();
			array.add((Collidable) object1);
			array.add((Collidable) object2);
			// Array.sort uses the natural order of Collidable, so its compareTo decides which
			// object comes first; the checkpoint, track and item checks below look only at the
			// first one.
			array.sort();
			handleCollision(array.get(0), array.get(1));
		}
	}

	private void handleCollision(Collidable obj1, Collidable obj2) {

		if (obj1 instanceof TrackCheckpoint) {
			handleCheckpointCollision((TrackCheckpoint) obj1, obj2);
		}
		if (obj1.getObjectType() == ObjectType.TRACK && obj2 instanceof Car) {
			((Car) obj2).hitTrack();
		}
		// The checkpoint and track checks above run independently, but this car pair check and the
		// item check exclude each other.
		if (obj1 instanceof Car && obj2 instanceof Car) {
			((Car) obj1).hitOtherCar();
			((Car) obj2).hitOtherCar();
		} else if (obj1 instanceof AbstractItem) {
			handleItemCollision((AbstractItem) obj1, obj2);
		}
	}

	private void handleItemCollision(AbstractItem item, Collidable collidingObject) {
		if (collidingObject instanceof Car) {
			// For both nitro and coins, the car effect is applied only when collect returns true;
			// other item types have no effect here.
			if (ItemType.NITRO == item.getItemType()) { // effect for player when
														// hit nitro
				if (item.collect())
					((Car) collidingObject).collectedNitro();
			} else if (ItemType.COIN == item.getItemType()) {
				if (item.collect())
					((Car) collidingObject).collectedCoin();
			}
		}
	}

	private void handleCheckpointCollision(TrackCheckpoint checkpoint, Collidable collidingObject) {
		if (collidingObject instanceof RaceCar) {
			((RaceCar) collidingObject).reachedCheckpoint(checkpoint);
		} else {
			Gdx.app.debug(TAG, "Kolizja checkpointa z innym obiektem");
		}
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	@Override
	public void dispose() {
		array.clear();
		array = null;
		body1 = null;
		body2 = null;
		object1 = null;
		object2 = null;
	}

	private Body body1;
	private Body body2;

}
