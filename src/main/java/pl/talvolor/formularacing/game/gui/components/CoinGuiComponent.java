/*
 * Shows the player's coin total beside a coin icon and shakes the icon for half a second whenever
 * the total changes.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.Misc;

public class CoinGuiComponent extends AbstractGuiComponent {
    private TextureRegion region = Assets.instance.assetCars.coin;
    /**
     * currentCoinsCount is read from the game state on each update; coinsCount is the value last
     * formatted and starts at 0.
     */
    private int currentCoinsCount, coinsCount;
    private String coinsCountString = "0";

    private float offsetX = 0;
    private float offsetY = 0;
    private float shakeTime = 0;
    private long shakeAlpha = 0;

    public CoinGuiComponent(GameState gameState) {
        super(gameState);
        init();
    }

    private void init() {
    }

    @Override
    public void render(SpriteBatch batch, Camera camera) {
        // The icon is drawn 36 px square at its shake-offset position, and the count text sits to
        // its right.
        batch.draw(region, x + 11 + offsetX, y - 97 + offsetY, 15, 15, 36, 36, 1, 1, 0);
        batch.setColor(1, 1, 1, 1);
        Assets.instance.fonts.defaultBig.draw(batch, coinsCountString, x + 50, y - 66);
    }

    @Override
    public void update(float deltaTime) {
        currentCoinsCount = gameState.getCoinsCount();

        // While shaking, the angle grows with the remaining time (0.4 s gives about 1440 degrees),
        // and the two sine terms move the icon up to 2 px on each axis at different rates; once
        // time runs out the icon rests at zero offset.
        if (shakeTime > 0) {
            shakeTime -= deltaTime;
            shakeAlpha = (long) (shakeTime * 10 * 360);

            offsetX = MathUtils.sinDeg(shakeAlpha * 20) * 2;
            offsetY = MathUtils.sinDeg(shakeAlpha * 16) * 2;
        } else {
            offsetX = 0;
            offsetY = 0;
        }

        // The change check comes after the shake step, so a new shake starts moving on the next
        // update. A starting total of 0 produces no shake.
        if (coinsCount != currentCoinsCount) {
            coinsCount = currentCoinsCount;
            coinsCountString = Misc.formatCoinsCount(coinsCount);

            shakeTime = 0.5f;
        }
    }

    @Override
    public void resize(Camera camera) {
        x = -5;
        y = camera.viewportHeight - 5;
    }

}
