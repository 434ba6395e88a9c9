/*
 * Shows the current lap, followed by a slash and the lap total when one was given.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;

public class LapGuiComponent extends AbstractGuiComponent {
    private static final String TAG = LapGuiComponent.class.getName();
    private String maxLapString = "";
    private String lapString = null;
    private int lastLap = 0;
    private Integer maxLap;

    public LapGuiComponent(GameState gameState, Integer maxLap) {
        super(gameState);
        this.maxLap = maxLap;
        init();
    }

    private void init() {
        if (maxLap != null) {
            maxLapString = "/" + maxLap;
        }

        // Before the first update the counter reads lap one, such as "1/3", or just "1" when there
        // is no total.
        lapString = "1" + maxLapString;
    }

    @Override
    public void render(SpriteBatch batch, Camera camera) {
        Assets.instance.fonts.timerFont.draw(batch, lapString, x, y);
    }

    @Override
    public void update(float deltaTime) {
        // The game state's lap is zero-based, so 1 is added. Past the total, the display is
        // clamped: a total of 3 with lap 3 shows "3/3" rather than "4/3".
        if (gameState.getLap() != lastLap) {
            if (maxLap != null && gameState.getLap() + 1 > maxLap) {
                lapString = maxLap + maxLapString;
            } else {
                lapString = (gameState.getLap() + 1) + maxLapString;
            }
        }
    }

    @Override
    public void resize(Camera camera) {
        x = 125;
        // Pinned near the top, with y following the viewport height.
        y = camera.viewportHeight - 19;
    }

}
