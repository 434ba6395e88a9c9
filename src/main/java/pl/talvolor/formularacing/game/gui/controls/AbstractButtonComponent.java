/*
 * Anchors the column of square buttons at the top right. x sits one button width plus padding in
 * from the GUI viewport's right edge, and y sits BUTTONS_OFFSET_Y below the top. Subclasses stack
 * their buttons downward from this point in steps of BUTTON_SIZE + BUTTON_PADING.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;

import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;

public abstract class AbstractButtonComponent extends AbstractControlComponent {

    public static final String TAG = AbstractButtonComponent.class.getName();

    /**
     * MultiStateButton.setState also reads this value to size every button, so changing it changes
     * both the spacing and the button size.
     */
    protected static int BUTTON_SIZE = 70;
    protected static int BUTTON_PADING = 0;
    protected static int BUTTONS_OFFSET_Y = 60;

    public AbstractButtonComponent(Stage stage, GameState gameState) {
        super(stage, gameState);
        this.x = Const.VIEWPORT_GUI_WIDTH - (BUTTON_SIZE + BUTTON_PADING);
        this.y = Const.VIEWPORT_GUI_HEIGHT - BUTTONS_OFFSET_Y;
    }

    @Override
    public void resize(Camera camera) {
        this.x = Const.VIEWPORT_GUI_WIDTH - (BUTTON_SIZE + BUTTON_PADING);
        this.y = Const.VIEWPORT_GUI_HEIGHT - BUTTONS_OFFSET_Y;
    }
}
