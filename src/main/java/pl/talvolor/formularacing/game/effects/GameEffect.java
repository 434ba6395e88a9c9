/*
 * Wraps one particle effect loaded from the .pfx file named by a GameEffectType, and exposes
 * start, per-frame stepping, drawing and a soft stop through allowCompletion. Callers start it,
 * then call update with the position to follow and render with an open batch on each frame, and
 * finally dispose it.
 */
package pl.talvolor.formularacing.game.effects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

public class GameEffect implements Disposable {
    private ParticleEffect particleEffect;

    public GameEffect(GameEffectType type) {
        particleEffect = new ParticleEffect();
        particleEffect.load(Gdx.files.internal("particles/" + type.getType()), Gdx.files.internal("particles"));
    }
    public void start() {
        particleEffect.start();
    }

    public void allowCompletion(){
        particleEffect.allowCompletion();
    }
    /**
     * Only the first emitter's value is returned, so a change made through it affects that emitter
     * alone.
     */
    public ParticleEmitter.ScaledNumericValue getAngle(){
        return particleEffect.getEmitters().first().getAngle();
    }
    public ParticleEmitter.ScaledNumericValue getRotation(){
        return particleEffect.getEmitters().first().getRotation();
    }

    public boolean isComplete(){
        return particleEffect.isComplete();
    }

    public void update(float x, float y, float deltaTime) {
        particleEffect.update(deltaTime);
        particleEffect.setPosition(x,y);
    }

    public void render(SpriteBatch batch) {
        particleEffect.draw(batch);
    }

    @Override
    public void dispose() {
        particleEffect.dispose();
        particleEffect = null;
    }
}
