/*
 * Queues Box2D bodies and joints and destroys them later through one shared instance. Callers
 * queue objects with the add methods and call deleteUnusedBox2dObjects outside the physics step;
 * any object whose world is still locked stays queued for the next call.
 */
package pl.talvolor.formularacing.game.box2d;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Iterator;

public class Box2dObjectManager implements Disposable {

	public static final String TAG = Box2dObjectManager.class.getName();

	private static Box2dObjectManager instance = null;

	private Array<Body> bodiesToDelete = new Array<Body>();
	private Array<Joint> jointsToDelete = new Array<Joint>();

	private Box2dObjectManager() {
	}

	public static Box2dObjectManager getInstance() {
		if (instance == null) {
			instance = new Box2dObjectManager();
		}
		return instance;
	}

	public void addBodyToDelete(Body body) {
		bodiesToDelete.add(body);
	}

	public void addJointToDelete(Joint joint) {
		jointsToDelete.add(joint);
	}

	/**
	 * Joints go first because Box2D destroys a body's joints along with the body, so a queued
	 * joint whose body went first would no longer exist.
	 */
	public void deleteUnusedBox2dObjects() {
		deleteDeadJoints();
		deleteDeadBodies();
	}

	/**
	 * Usuwa Body ze swiata Box2D, o ile swiat nie jest zablokowany.
	 */
	private void deleteDeadBodies() {
		Iterator<Body> i = bodiesToDelete.iterator();
		while (i.hasNext()) {
			Body b = i.next();
			if (!b.getWorld().isLocked()) {
				// The object is taken off the queue before it is destroyed, while the iterator
				// still points at it.
				i.remove();
				b.getWorld().destroyBody(b);
			}
		}
	}

	private void deleteDeadJoints() {
		Iterator<Joint> i = jointsToDelete.iterator();
		while (i.hasNext()) {
			Joint j = i.next();
			if (!j.getBodyA().getWorld().isLocked()) {
				i.remove();
				j.getBodyA().getWorld().destroyJoint(j);
			}
		}
	}

	@Override
	public void dispose() {
		deleteUnusedBox2dObjects();
	}
}
