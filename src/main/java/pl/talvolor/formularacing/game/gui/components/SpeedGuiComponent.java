/*
 * Shows the car's speed in km/h near the top-left of the HUD, smoothing the value it is fed and
 * rebuilding the label only when the smoothed number changes.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;

public class SpeedGuiComponent extends AbstractGuiComponent {
	private static final String UNIT = " km/h";

	private static final String TAG = SpeedGuiComponent.class.getName();

	private String speedString;
	private int prevVisualVelocity;
	private int visualVelocity = 0;

	public SpeedGuiComponent(GameState gameState) {
		super(gameState);
		init();
	}

	public void setVelocity(float newVisualVelocity) {
		// The cast applies to the sum before halving: shown 100 and new 121.6 give (int)221.6 / 2
		// = 110.
		visualVelocity = (int) (visualVelocity + newVisualVelocity) / 2;
	}

	private void init() {
		speedString = "" + visualVelocity + UNIT;
	}

	@Override
	public void render(SpriteBatch sb, Camera camera) {
		Assets.instance.fonts.timerFont.draw(sb, speedString, x, y);
	}

	@Override
	public void update(float dt) {
		// A new string is built only when the integer speed changes.
		if (prevVisualVelocity != visualVelocity) {
			speedString = "" + visualVelocity + UNIT;
			prevVisualVelocity = visualVelocity;
		}
	}

	@Override
	public void resize(Camera camera) {
		x = 125;
		y = camera.viewportHeight - 37;
	}
}
