/*
 * Second button of the top-right column, one step below the anchor, that cycles the camera mode. A
 * press advances gameState to the next camera type, shows the matching state on the button and
 * writes the new type's index into the preferences object. Both states use the same skin style, so
 * the button looks the same whichever state it is in.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.CameraType;

public class ChangeCameraButton extends AbstractButtonComponent {
    public static final String TAG = ChangeCameraButton.class.getName();

    private MultiStateButton<CameraType> multiStateButton = new MultiStateButton<CameraType>();

    public ChangeCameraButton(Stage stage, GameState gameState, Skin skin) {
        super(stage, gameState);
        multiStateButton.addState(CameraType.FOLLOW, skin.get("changeCamera", Button.ButtonStyle.class));
        multiStateButton.addState(CameraType.FOLLOW_ROTATE, skin.get("changeCamera", Button.ButtonStyle.class));
        // One button step below the anchor: y − (70 + 0).
        multiStateButton.setPosition(x, y - (BUTTON_SIZE + BUTTON_PADING));
        // The current camera must be one of the two states added above, because setState finds its
        // style by index.
        multiStateButton.setState(this.gameState.getCurrentCamera());

        multiStateButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Reads the current camera, asks CameraType for the one after it and writes that
                // back. The button and the preference then read the updated value.
                ChangeCameraButton.this.gameState.setCurrentCamera(CameraType.findNextFor(ChangeCameraButton.this.gameState.getCurrentCamera()));
                multiStateButton.setState(ChangeCameraButton.this.gameState.getCurrentCamera());
                GamePreferences.getInstance().cameraType = ChangeCameraButton.this.gameState.getCurrentCamera().getIndex();
            }
        });
    }

    @Override
    public void resize(Camera camera) {
        super.resize(camera);
        // Uses the same offset as the constructor, so the button keeps its slot in the column
        // after a resize.
        multiStateButton.setPosition(x, y - (BUTTON_SIZE + BUTTON_PADING));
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
