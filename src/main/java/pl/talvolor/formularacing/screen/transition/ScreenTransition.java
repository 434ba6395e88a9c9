package pl.talvolor.formularacing.screen.transition;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The Interface ScreenTransition.
 */
public interface ScreenTransition {

	/**
	 * Gets the duration.
	 * 
	 * @return returns duration in seconds
	 */
	public float getDuration();

	/**
	 * Render.
	 * 
	 * @param batch the batch
	 * @param currentScreen : end texture of the current screen
	 * @param nextScreen : texture of the next screen
	 * @param alpha the alpha : value 0f - 1f used to blend between the two textures
	 */
	public void render(SpriteBatch batch, Texture currentScreen, Texture nextScreen, float alpha);

}
