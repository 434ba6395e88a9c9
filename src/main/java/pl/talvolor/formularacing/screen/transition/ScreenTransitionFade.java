/*
 * Draws one frame of a cross-fade between two frame-buffer textures. The current screen is drawn
 * opaque and the next one on top, with the given progress eased by Interpolation.fade. init writes
 * the duration into the single shared instance and returns it, so every caller that holds the
 * instance sees the latest duration.
 */
package pl.talvolor.formularacing.screen.transition;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * Cross-fade: the next screen is drawn over the current one with a growing alpha. One shared
 * instance; init sets its duration.
 */
public class ScreenTransitionFade implements ScreenTransition {

	private static final ScreenTransitionFade instance = new ScreenTransitionFade();

	private float duration;

	public static ScreenTransitionFade init(float duration) {
		instance.duration = duration;
		return instance;
	}

	@Override
	public float getDuration() {
		return duration;
	}

	@Override
	public void render(SpriteBatch batch, Texture currentScreen, Texture nextScreen, float alpha) {
		int w = currentScreen.getWidth();
		int h = currentScreen.getHeight();
		// The easing keeps the ends and the middle fixed (0 stays 0, 0.5 stays 0.5, 1 stays 1) and
		// slows the change near both ends.
		alpha = Interpolation.fade.apply(alpha);

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.begin();
		// Frame buffer textures are upside down, hence flipY.
		batch.setColor(1, 1, 1, 1);
		batch.draw(currentScreen, 0, 0, 0, 0, w, h, 1, 1, 0, 0, 0, w, h, false, true);
		batch.setColor(1, 1, 1, alpha);
		batch.draw(nextScreen, 0, 0, 0, 0, w, h, 1, 1, 0, 0, 0, w, h, false, true);
		batch.end();
		// The tint is reset after end() so that later draws with this shared batch are not left
		// translucent.
		batch.setColor(1, 1, 1, 1);
	}
}
