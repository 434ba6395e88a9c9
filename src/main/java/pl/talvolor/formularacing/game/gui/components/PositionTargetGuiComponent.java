/*
 * Draws the top-left info panel of the HUD: in a race it shows the player's place against the
 * field, and in a time trial it shows the target time. The mode is fixed by whether a target time
 * is passed at construction, because with none the target time string is never built. update
 * refreshes the cached string from GameState only when the watched value changes, and render just
 * draws that cached string over the panel texture.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.Misc;

public class PositionTargetGuiComponent extends AbstractGuiComponent {
	private static final String TAG = PositionTargetGuiComponent.class.getName();

	private String positionString;
	private String targetTimeString;
	private GameParams gameParams;
	private Integer lastPosition;
	private Long targetTime;

	private TextureRegion textureRegion = Assets.instance.assetText.infoControlsBackground;

	public PositionTargetGuiComponent(GameState gameState, GameParams gameParams, Long targetTime) {
		super(gameState);
		this.gameParams = gameParams;
		this.targetTime = targetTime;

		init();
	}

	private void init() {
		lastPosition = null;
		positionString = "n/a";
		if (targetTime != null) {
			targetTimeString = Misc.getTime(targetTime);
		}
		// The texture picked here replaces the field's initial value; a null target time selects
		// the race panel.
		textureRegion = targetTimeString == null ? Assets.instance.assetText.infoRace : Assets.instance.assetText.infoTimeTrial;
	}

	@Override
	public void render(SpriteBatch sb, Camera camera) {
		// After resize y is the viewport top, so subtracting the region height hangs the panel
		// from the top edge.
		sb.draw(textureRegion, x
				+ 5, y - textureRegion.getRegionHeight(),
				textureRegion.getRegionWidth() / 2,
				textureRegion.getRegionHeight() / 2,
				textureRegion.getRegionWidth(),
				textureRegion.getRegionHeight(),
				1, 1,
				0);

		if (targetTimeString != null) {
			Assets.instance.fonts.timerFont.draw(sb, targetTimeString, x + 125, y - 1);
		} else {
			Assets.instance.fonts.timerFont.draw(sb, positionString, x + 125, y - 1);
		}
	}

	@Override
	public void update(float dt) {
		if (targetTime == null && lastPosition != gameState.getPosition()) {
			// Position is shown against the whole field including the player, e.g. 3rd with 5
			// opponents gives "3/6"; before the start it reads "n/a/6" and keeps no position, so
			// the start rebuilds it.
			positionString = "" + (gameState.started ? gameState.getPosition() : "n/a") + "/" + (gameParams.opponentsCount + 1);
			lastPosition = gameState.started ? gameState.getPosition() : null;
		} else if (targetTime != null && targetTime != gameState.getTargetTime()) {
			targetTime = gameState.getTargetTime();
			targetTimeString = Misc.getTime(targetTime);
		}
	}

	@Override
	public void resize(Camera camera) {
		x = 0;
		y = camera.viewportHeight;
	}
}
