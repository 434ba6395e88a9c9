/*
 * Shows one wide button that returns control to the player's vehicle. Pressing it sets the player
 * vehicle in gameState and then asks the GUI to show the controller for the current control type.
 * The button is LONG_KEY_SIZE wide and KEY_SIZE tall, centred horizontally at the inherited y. The
 * constructor does not place it, so init or resize must run before it appears in position.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.game.gui.GameGui;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.ControlType;

public class BackToCarControler extends AbstractControler {

    private static final String TAG = ChangeVehicleButton.class.getName();
    private Button backToCarButton;

    public BackToCarControler(Stage stage, GameState gameState, final GameGui gameGui,  Skin skin) {
        super(stage, gameState);

        backToCarButton = addButton(skin, "controlBackToCar");

        backToCarButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The vehicle is switched first so that showControler sees the updated game state.
                gameState.setPlayerVehicle();
                gameGui.showControler(gameState.getCurrentControlType());
            }
        });
    }

    @Override
    public void addToStage() {
        stage.addActor(backToCarButton);
    }

    @Override
    public void removeFromStage() {
        backToCarButton.remove();
    }

    /**
     * The control type is not used; this call only refreshes the position.
     */
    public void init(ControlType controlType) {
        setPositions();
    }

    public void setPositions() {
        // Centres the 340-wide button: its left edge is (viewport width − 340) / 2.
        backToCarButton.setPosition((Const.VIEWPORT_GUI_WIDTH  - LONG_KEY_SIZE)  / 2.0F, y);
    }

    private Button addButton(Skin skin, String style) {
        Button button = new Button(skin,  style);
        button.setSize(LONG_KEY_SIZE, KEY_SIZE);

        return button;
    }

    @Override
    public void resize(Camera camera) {
        // super.resize recomputes y first, so setPositions places the button at the new height.
        super.resize(camera);
        setPositions();
    }
}
