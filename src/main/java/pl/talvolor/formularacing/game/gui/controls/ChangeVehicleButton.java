/*
 * Fourth button of the column, which switches the vehicle. It registers CAR and a null state with
 * the same style and starts in CAR whatever the game state holds. A press asks gameState for the
 * next vehicle, sets the button to the resulting vehicle type and shows the controller for the
 * current control type again.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.game.gui.GameGui;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.VehicleType;

public class ChangeVehicleButton extends AbstractButtonComponent {

    public static final String TAG = ChangeVehicleButton.class.getName();

    private MultiStateButton<VehicleType> multiStateButton = new MultiStateButton<VehicleType>();

    public ChangeVehicleButton(Stage stage, GameState gameState, final GameGui gameGui, Skin skin) {
        super(stage, gameState);
        multiStateButton.addState(VehicleType.CAR, skin.get("changeCar", Button.ButtonStyle.class));
        // Because of this entry, setState(null) works: indexOf with identity finds null at index
        // 1, so a null vehicle type from gameState maps to this style.
        multiStateButton.addState(null, skin.get("changeCar", Button.ButtonStyle.class));
        multiStateButton.setState(VehicleType.CAR);
        // Three button steps below the anchor: y − 3 × 70.
        multiStateButton.setPosition(x, y - (BUTTON_SIZE + BUTTON_PADING) * 3);

        multiStateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                ChangeVehicleButton.this.gameState.setNextVehicle();
                multiStateButton.setState(ChangeVehicleButton.this.gameState.getCurrentVehicleType());
                // This runs after the vehicle change, so the GUI reads the updated state.
                gameGui.showControler(gameState.getCurrentControlType());
            }
        });
    }

    @Override
    public void resize(Camera camera) {
        super.resize(camera);
        multiStateButton.setPosition(x, y  - (BUTTON_SIZE + BUTTON_PADING) * 3);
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
