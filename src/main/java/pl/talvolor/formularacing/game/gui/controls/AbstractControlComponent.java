/*
 * Base for on-screen controls that share one stage and one game state. Each subclass keeps an
 * anchor (x, y) in GUI viewport units, recomputes it in resize, and puts its actors on the stage
 * or takes them off through addToStage and removeFromStage.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;

import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;

public abstract class AbstractControlComponent {

    public static final String TAG = AbstractControlComponent.class.getName();

    protected final GameState gameState;
    protected final Stage stage;
    /**
     * The default anchor is the viewport's top-right corner. Each subclass shown replaces it in
     * its own constructor and resize.
     */
    protected float x = Const.VIEWPORT_GUI_WIDTH;
    protected float y = Const.VIEWPORT_GUI_HEIGHT;

    public AbstractControlComponent(Stage stage, GameState gameState) {
        this.gameState = gameState;
        this.stage = stage;
    }

    /**
     * The camera is not read here; the anchor comes only from the fixed viewport constants.
     */
    public void resize(Camera camera) {
        this.x = Const.VIEWPORT_GUI_WIDTH;
        this.y = Const.VIEWPORT_GUI_HEIGHT;
    }

    public abstract void  addToStage();
    public abstract void  removeFromStage();
}
