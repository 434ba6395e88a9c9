/*
 * Base for dynamic game objects that adds a life cycle, rendering and effects on top of a
 * physics-backed collidable. Each `update` copies the body's position, angle and velocity. It then
 * advances the state LIVE → DAYING → DEAD → WAIT_FOR_REMOVAL, calls the subclass's
 * `updateGameObject`, and moves the attached effects. `startDaying` begins the sequence, and the
 * body is queued for deletion exactly once: at dying time for plain objects, or after the
 * dead-display countdown for `stayAsDead` objects. `render` layers the live effect, the sprite and
 * then the dying effect.
 */
package pl.talvolor.formularacing.game.objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.game.effects.GameEffect;

public abstract class AbstractGameObject extends CollidableObject implements AbstractGameObjectInterface, Disposable {

    /**
     * Fade window in seconds: a dead sprite starts fading once its remaining time drops below
     * this.
     */
    private static final float MAX_DISAPEAR_DEAD_TIME = 2.0f;

    protected TextureRegion region;
    protected TextureRegion deadRegion;
    protected TextureRegion shadowRegion;

    /**
     * Starts INACTIVE; `update` never changes that state, so something else must set LIVE before
     * the object draws or can die.
     */
    protected GameObjectState gameObjectState = GameObjectState.INACTIVE;

    protected float shadowOffsetX = 0.1f;
    protected float shadowOffsetY = -0.1f;

    protected boolean stayAsDead = false;
    protected float stayAsDeadTime = 0;
    /**
     * Initial countdown kept so `getDeadAlpha` can scale the fade when the countdown is shorter
     * than the fade window.
     */
    protected final float startStayAsDeadTime;

    public Vector2 position = new Vector2();
    public Vector2 dimension = new Vector2();
    public Vector2 origin = new Vector2();
    public Vector2 scale = new Vector2(1, 1);

    public float rotation;
    public float regionRotation;

    public Vector2 velocity = new Vector2();
    public Vector2 terminalVelocity = new Vector2(1, 1);

    protected GameEffect liveEffect;
    protected GameEffect dayingEffect;

    /**
     * Plain object that is removed right after dying, with no dead sprite.
     */
    public AbstractGameObject(ObjectType objectType) {
        this(objectType, false, 0.0f);
    }

    public AbstractGameObject(ObjectType objectType, boolean stayAsDead, float stayAsDeadTime) {
        super(objectType);
        this.stayAsDead = stayAsDead;
        this.startStayAsDeadTime = stayAsDeadTime;
        this.stayAsDeadTime = stayAsDeadTime;

        // Effects are set up from the constructor, so subclass overrides run before the subclass's
        // own fields are initialised.
        initLiveEffect();
        initDayingEffect();
    }

    public void initLiveEffect() {
        liveEffect = null;
    }

    protected void initDayingEffect() {
        dayingEffect = null;
    }

    @Override
    public final void update(float delta) {
        if (body != null) {
            // Syncs only while a body exists; once the body is queued for deletion the last values
            // stay.
            position = body.getPosition();
            rotation = body.getAngle() * MathUtils.radiansToDegrees;
            velocity = body.getLinearVelocity();
        }

        switch (gameObjectState) {
            case LIVE:
                break;
            case DAYING:
                // With no dying effect, DAYING lasts one update; otherwise it waits for the effect
                // to complete.
                if (dayingEffect == null || dayingEffect.isComplete()) {
                    gameObjectState = GameObjectState.DEAD;
                }
                break;
            case DEAD:
                // Objects that stay as dead count down, then queue their body; others were already
                // queued in `startDaying`, so they pass straight to WAIT_FOR_REMOVAL.
                if (stayAsDead) {
                    stayAsDeadTime -= delta;
                    if (stayAsDeadTime <= 0) {
                        gameObjectState = GameObjectState.WAIT_FOR_REMOVAL;
                        objectAboutToRemove();
                    }
                } else {
                    gameObjectState = GameObjectState.WAIT_FOR_REMOVAL;
                }
                break;
            default:
                break;
        }
        updateGameObject(delta);
        if (liveEffect != null) {
            // Places the live effect 1.5 units along the object's heading: rotation 0 gives (x, y
            // + 1.5), and rotation 90 gives (x - 1.5, y).
            liveEffect.update(position.x - (float) Math.sin(Math.toRadians(rotation)) * 1.5f,
                    position.y + (float) Math.cos(Math.toRadians(rotation)) * 1.5f, delta);
        }

        if (dayingEffect != null) {
            dayingEffect.update(position.x, position.y, delta);
        }
    }

    @Override
    public void setRegion(TextureRegion region, float regionRotation) {
        this.region = region;
        this.regionRotation = regionRotation;
    }

    public void setShadowRegion(TextureRegion shadowTexture) {
        this.shadowRegion = shadowTexture;
    }

    public void setDeadRegion(TextureRegion region) {
        this.deadRegion = region;
    }

    public abstract void updateGameObject(float delta);

    @Override
    public final void render(SpriteBatch batch) {
        if (liveEffect != null) {
            liveEffect.render(batch);
        }

        renderGameObject(batch);

        if (dayingEffect != null) {
            dayingEffect.render(batch);
        }
    }

    /**
     * Only a LIVE object can start dying, so repeated calls do nothing. Plain objects give up
     * their body here, and the live effect is allowed to finish rather than being cut off.
     */
    protected void startDaying() {
        if (isLiving()) {
            if (!stayAsDead) {
                objectAboutToRemove();
            }
            gameObjectState = GameObjectState.DAYING;
            if (dayingEffect != null) {
                dayingEffect.start();
            }
            if (liveEffect != null) {
                liveEffect.allowCompletion();
            }
        }
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * LIVE objects draw `region` centered on `position` with the region's extra rotation; dead
     * display draws `deadRegion` the same way, faded, during DAYING and DEAD.
     */
    public void renderGameObject(SpriteBatch batch) {
        if (gameObjectState == GameObjectState.LIVE) {
            batch.draw(region.getTexture(), position.x - dimension.x / 2, position.y - dimension.y / 2, origin.x, origin.y,
                    dimension.x, dimension.y, scale.x, scale.y, rotation + regionRotation,
                    region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight(),
                    false, false);
        } else if (stayAsDead && deadRegion != null && (gameObjectState == GameObjectState.DAYING || gameObjectState == GameObjectState.DEAD)) {
            batch.setColor(1, 1, 1, getDeadAlpha());
            batch.draw(deadRegion.getTexture(), position.x - dimension.x / 2, position.y - dimension.y / 2, origin.x, origin.y,
                    dimension.x, dimension.y, scale.x, scale.y, rotation + regionRotation,
                    deadRegion.getRegionX(), deadRegion.getRegionY(), deadRegion.getRegionWidth(), deadRegion.getRegionHeight(),
                    false, false);
            // Restores opaque white so the fade does not leak into later draws on the shared
            // batch.
            batch.setColor(1, 1, 1, 1);
        }
    }

    @Override
    public void renderShadow(SpriteBatch batch) {
        // Drawn only while LIVE, shifted by the shadow offsets, which by default put it 0.1 right
        // and 0.1 down.
        if (shadowRegion != null && gameObjectState == GameObjectState.LIVE) {
            batch.draw(shadowRegion.getTexture(), position.x - dimension.x / 2 + shadowOffsetX,
                    position.y - dimension.y / 2 + shadowOffsetY, origin.x, origin.y, dimension.x, dimension.y,
                    scale.x, scale.y, rotation + regionRotation, shadowRegion.getRegionX(), shadowRegion.getRegionY(),
                    shadowRegion.getRegionWidth(), shadowRegion.getRegionHeight(), false, false);
            batch.setColor(1, 1, 1, 1);
        }
    }

    @Override
    public boolean isWaitingForRemoval() {
        return gameObjectState == GameObjectState.WAIT_FOR_REMOVAL;
    }

    @Override
    public boolean isLiving() {
        return gameObjectState == GameObjectState.LIVE;
    }

    @Override
    public boolean isDaying() {
        return gameObjectState == GameObjectState.DAYING;
    }

    @Override
    public GameObjectState getGameObjectState() {
        return gameObjectState;
    }

    public float getDeadAlpha() {
        // Opaque until fewer than 2 s remain, then remaining / 2; e.g. start 5 gives 1.0 at 3 s
        // and 0.5 at 1 s. For a start below 2 it fades over the whole time, remaining / start.
        return stayAsDeadTime > MAX_DISAPEAR_DEAD_TIME ? 1f :
                startStayAsDeadTime < MAX_DISAPEAR_DEAD_TIME ? stayAsDeadTime / startStayAsDeadTime :
                        (stayAsDeadTime) / MAX_DISAPEAR_DEAD_TIME;
    }

    @Override
    public void dispose() {
        if (dayingEffect != null) {
            dayingEffect.dispose();
            dayingEffect = null;
        }

        if (liveEffect != null) {
            liveEffect.dispose();
            liveEffect = null;
        }

        gameObjectState = null;
        position = null;
        dimension = null;
        origin = null;
        scale = null;
        velocity = null;
        terminalVelocity = null;
        region = null;
        deadRegion = null;
        shadowRegion = null;

        super.dispose();
    }
}
