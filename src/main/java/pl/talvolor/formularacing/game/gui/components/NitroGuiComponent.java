/*
 * Shows the nitro icon and its remaining whole seconds while any nitro time is left.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;

public class NitroGuiComponent extends AbstractGuiComponent {
    private TextureRegion region = Assets.instance.assetCars.nosItem;
    private float leftTime;
    private String leftTimeString;

    public NitroGuiComponent(GameState gameState) {
        super(gameState);
        init();
    }

    private void init() {
    }

    @Override
    public void render(SpriteBatch batch, Camera camera) {
        if (leftTime > 0) {
            if (leftTime < 3) {
                // In the last three seconds the icon's alpha follows the fractional part of the
                // time, so 2.3 s gives 0.65. It fades toward half opacity within each second, then
                // jumps back to full.
                batch.setColor(1, 1, 1, .5f * (leftTime - (int) leftTime) + .5f);
            }
            batch.draw(region, x + 10, y - 240, 22, 40, 44, 80, 1, 1, 0);
            // The colour is reset so the text and later batch draws are not tinted.
            batch.setColor(1, 1, 1, 1);
            Assets.instance.fonts.defaultSmall.draw(batch, leftTimeString, x + 60, y - 220);
        }
    }

    @Override
    public void update(float deltaTime) {
        leftTime = gameState.getNitroTime();
        // Adding 0.5 before truncating rounds to the nearest second, so 2.6 shows 3.
        this.leftTimeString = String.valueOf((int) (leftTime + .5f));
    }

    @Override
    public void resize(Camera camera) {
        x = -5;
        y = camera.viewportHeight - 5 - 35;
    }

}
