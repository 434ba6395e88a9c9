/*
 * Base for HUD pieces: subclasses must draw, may refresh in update, and place themselves in resize
 * by setting x and y, which start at 0.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import pl.talvolor.formularacing.miscs.GameState;

public abstract class AbstractGuiComponent {
    protected float x, y;
    protected GameState gameState;

    public AbstractGuiComponent(GameState gameState) {
        this.gameState = gameState;
    }

    public abstract void render(SpriteBatch batch, Camera camera);

    public void update(float deltaTime) { }

    public void resize(Camera camera) { }
}
