/*
 * Base for the on-screen driving controls, anchored at the right edge just above the bottom ad
 * padding. Key size comes from the saved control-size preference. A single ArrowControlListener
 * can be attached to receive input.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;

import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.ControlSize;

public abstract class AbstractControler extends AbstractControlComponent {

    public static final String TAG = AbstractControler.class.getName();

    protected static int KEY_PADING = 0;
    protected ArrowControlListener listener;
    /**
     * Width of the one wide key, 85 × 4 = 340; its height is still KEY_SIZE.
     */
    protected int LONG_KEY_SIZE = 85 * 4;
    /**
     * This is read once, when the instance is created, so a changed preference only affects
     * controllers built afterwards.
     */
    protected int KEY_SIZE = ControlSize.findByIndex(GamePreferences.getInstance().controlSize).getButtonSize();

    public AbstractControler(Stage stage, GameState gameState) {
        super(stage, gameState);
        this.x = Const.VIEWPORT_GUI_WIDTH - KEY_PADING;
        this.y = KEY_PADING + Const.BOTTOM_AD_PADDING;

    }

    public void initControler() {
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void addArrowControlListener(ArrowControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void resize(Camera camera) {
        // Unlike the constructor, resize also subtracts KEY_SIZE. After the first resize, x is
        // therefore the left edge of a key that touches the right edge, not the edge itself.
        this.x = Const.VIEWPORT_GUI_WIDTH - KEY_PADING - KEY_SIZE;
        this.y = KEY_PADING + Const.BOTTOM_AD_PADDING;
    }
}
