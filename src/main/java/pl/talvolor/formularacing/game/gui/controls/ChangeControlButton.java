/*
 * Third button of the top-right column, which cycles the on-screen control layout through three
 * types. A press advances gameState to the next control type, updates the button state, asks the
 * GUI to show the controller for that type and stores the type's index in the preferences object.
 * All three states share one skin style.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.game.gui.GameGui;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.ControlType;

public class ChangeControlButton extends AbstractButtonComponent {

    public static final String TAG = ChangeControlButton.class.getName();

    /**
     * Kept as a field so the press listener can reach the GUI.
     */
    private GameGui gameGui;
    private MultiStateButton<ControlType> multiStateButton;

    public ChangeControlButton(Stage stage, GameState gameState, final GameGui gameGui, Skin skin) {
        super(stage, gameState);
        this.gameGui = gameGui;
        multiStateButton = new MultiStateButton<ControlType>();

        multiStateButton.addState(ControlType.KEYS_TWO_HAND, skin.get("changeControl", Button.ButtonStyle.class));
        multiStateButton.addState(ControlType.KEYS_RIGHT, skin.get("changeControl", Button.ButtonStyle.class));
        multiStateButton.addState(ControlType.KEYS_LEFT, skin.get("changeControl", Button.ButtonStyle.class));
        // Two button steps below the anchor, y − 2 × 70, which puts it under the camera button.
        multiStateButton.setPosition(x, y - (BUTTON_SIZE + BUTTON_PADING) * 2);
        // The current control type must be one of the three states added above, because setState
        // finds its style by index.
        multiStateButton.setState(this.gameState.getCurrentControlType());

        multiStateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The state changes first, so the button, the GUI and the preference all read the
                // new type.
                ChangeControlButton.this.gameState.setNextControl();
                multiStateButton.setState(ChangeControlButton.this.gameState.getCurrentControlType());
                ChangeControlButton.this.gameGui.showControler(ChangeControlButton.this.gameState.getCurrentControlType());
                GamePreferences.getInstance().controlType = ChangeControlButton.this.gameState.getCurrentControlType().getIndex();
            }
        });
    }

    @Override
    public void resize(Camera camera) {
        super.resize(camera);
        // Same offset as in the constructor, so the column keeps its order after a resize.
        multiStateButton.setPosition(x, y  - (BUTTON_SIZE + BUTTON_PADING) * 2);
    }


    @Override
    public void addToStage() {
        stage.addActor(multiStateButton);
    }

    @Override
    public void removeFromStage() {
        multiStateButton.remove();
    }
}
