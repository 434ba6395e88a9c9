/*
 * Defines a collectible pickup with a round Box2D sensor whose sprite grows in, pulses and spins
 * each frame. collect() reports a pickup once and starts the dying phase. When that phase would
 * end, objectAboutToRemove() restores the item in place instead of removing it, so it can be
 * picked up again after its ItemType respawn time.
 */
package pl.talvolor.formularacing.game.objects.items;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.formularacing.game.objects.AbstractGameObject;
import pl.talvolor.formularacing.game.objects.GameObjectState;
import pl.talvolor.formularacing.game.objects.ObjectType;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.enums.ItemType;

public abstract class AbstractItem  extends AbstractGameObject {
	private ItemType itemType = null;
	
	/**
	 * Animation clock in whole steps, advanced by 200 per second of frame time.
	 */
	protected long counter = 0;
	/**
	 * Grow-in factor from 0 to 1 that multiplies the scale.
	 */
	protected float zoomDist = 0;
	/**
	 * True while the item can be collected; collect() clears it and objectAboutToRemove() sets it
	 * again.
	 */
	protected boolean active = true;
	
	public AbstractItem(World world, Vector2 location, TextureRegion texture, TextureRegion textureShadow, float size, ItemType itemType) {
		super(ObjectType.ITEM, true, itemType.respawnTime);
		this.itemType = itemType;
		gameObjectState = GameObjectState.LIVE;
		position = location;
		
		dimension.x = size;
		dimension.y = size;
		
		origin.x = dimension.x / 2;
		origin.y = dimension.y / 2;
		
		position.sub(origin.x, origin.y);
		
		// Scale starts at 0 so the item is invisible until updateGameObject grows it.
		scale.x = 0;
		scale.y = 0;
		
		//box 2d body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.KinematicBody;
		// The body is centred on the passed location.
		bodyDef.position.set(location.add(origin));
		body = world.createBody(bodyDef);
		body.setUserData(this);
		
		this.region = texture;
		
		FixtureDef fixtureDef = new FixtureDef();
		// A sensor reports overlaps without pushing vehicles, and the category and mask bits limit
		// which fixtures it reacts to.
		fixtureDef.isSensor = true;
		fixtureDef.filter.categoryBits = Const.CATEGORY_ITEM;
		fixtureDef.filter.maskBits = Const.MASK_ITEM;
		CircleShape itemShape = new CircleShape();
		itemShape.setRadius(dimension.x / 2);
		fixtureDef.shape = itemShape;
		body.createFixture(fixtureDef);
		
		setShadowRegion(textureShadow);
	}
	
	public ItemType getItemType() {
		return itemType;
	}

	@Override
	public boolean isWaitingForRemoval() {
		return false;
	}

	@Override
	public void updateGameObject(float delta) {
		if (zoomDist < 1.0f) {
			// At half a unit per second the item takes two seconds to reach full size.
			zoomDist += delta / 2;
			if (zoomDist > 1.0f) {
				zoomDist = 1.0f;
			}
		}
		
		// The cast truncates each step, so at 60 frames per second (delta about 0.0167) the
		// counter gains 3 per frame.
		counter += (long) (200 * delta);		
		
		// At full size the scale pulses between 0.7 × 0.85 = 0.595 and 0.7 × 1.15 = 0.805.
		scale.x = 0.7f * zoomDist * (0.15f * MathUtils.sinDeg((counter * 1.3f) % 360) + 1.0f);
		scale.y = scale.x;
		rotation = counter % 360;
		
		// The shadow moves right and down by half the current scale, so it follows the pulse.
		shadowOffsetX = scale.x * 0.25f * 2;
		shadowOffsetY = -scale.y * 0.25f * 2;
	}
	
	public boolean collect() {
		boolean collected = false;
		// Only the first call while active returns true, so an item can't be collected twice in
		// one cycle.
		if (active) {
			active = false;
			startDaying();
			collected = true;
		}
		return collected;
	}

	@Override
	protected void objectAboutToRemove() {
		// Starting at 0.3 makes the item grow back from 30% size rather than from nothing.
		zoomDist = 0.3f;
		gameObjectState = GameObjectState.LIVE;
		stayAsDeadTime = startStayAsDeadTime;
		active = true;
	}

	@Override
	public void dispose() {
		itemType = null;
		super.dispose();
	}
	
}
