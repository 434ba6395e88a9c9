/*
 * Three on-screen keys (left, right and down), each KEY_SIZE square, laid out along the bottom
 * according to the chosen control type. init stores the type and places the keys. It must run
 * before setPositions or resize, because switching on a null type throws. getKnobPercentX and
 * getKnobPercentY turn which keys are pressed into joystick-like values from −1 to 1.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.ControlType;

public class KeyboardControler extends AbstractControler {

    private static final String TAG = ChangeVehicleButton.class.getName();

    private Button downButton;
    private Button leftButton;
    private Button rightButton;
    private ControlType controlType;

    public KeyboardControler(Stage stage, GameState gameState, Skin skin) {
        super(stage, gameState);

        downButton = addButton(skin, "controlDown");
        leftButton = addButton(skin, "controlLeft");
        rightButton = addButton(skin, "controlRight");
    }

    @Override
    public void addToStage() {
        stage.addActor(downButton);
        stage.addActor(leftButton);
        stage.addActor(rightButton);
    }

    @Override
    public void removeFromStage() {
        downButton.remove();
        leftButton.remove();
        rightButton.remove();
    }

    public void init(ControlType controlType) {
        this.controlType = controlType;
        setPositions();
    }

    public void setPositions() {
        switch (controlType) {
            case KEYS_TWO_HAND:

                leftButton.setPosition(KEY_PADING, y);
                // Once resize has run, x is width − KEY_PADING − KEY_SIZE, which puts this key
                // flush with the right edge.
                rightButton.setPosition(x, y);
                // The down key is centred: its left edge is (width − KEY_SIZE) / 2.
                downButton.setPosition((Const.VIEWPORT_GUI_WIDTH - KEY_SIZE) / 2.0F, y);
                break;
            case KEYS_RIGHT:

                // Right-handed layout: the down key sits at the far left, and the two steering
                // keys sit two slots and one slot in from the right edge.
                downButton.setPosition(KEY_PADING, y);

                leftButton.setPosition(Const.VIEWPORT_GUI_WIDTH - ((KEY_SIZE + KEY_PADING) * 2), y);
                rightButton.setPosition(Const.VIEWPORT_GUI_WIDTH - ((KEY_SIZE + KEY_PADING) * 1), y);
                break;
            case KEYS_LEFT:

                // Mirror of KEYS_RIGHT: the down key sits at the right edge, and the steering keys
                // fill the first two slots from the left.
                downButton.setPosition(Const.VIEWPORT_GUI_WIDTH - ((KEY_SIZE + KEY_PADING) * 1), y);

                leftButton.setPosition(KEY_PADING, y);
                rightButton.setPosition(KEY_PADING + KEY_SIZE + KEY_PADING, y);
                break;
        }
    }

    private Button addButton(Skin skin, String style) {
        Button button = new Button(skin,  style);
        button.setSize(KEY_SIZE, KEY_SIZE);

        return button;
    }

    public float getKnobPercentX() {
        // Exactly one steering key pressed gives −1 for left or 1 for right. Both pressed or
        // neither pressed gives 0.
        return leftButton.isPressed() && !rightButton.isPressed() ? -1 : !leftButton.isPressed() && rightButton.isPressed() ? 1  : 0;
    }

    public float getKnobPercentY() {
        // Returns 1 unless down is pressed or left and right are held together; either of those
        // gives −1. For example, left alone gives 1, and left with right gives −1.
        return !downButton.isPressed() && !(leftButton.isPressed() && rightButton.isPressed()) ?  1 : -1;
    }

    @Override
    public void resize(Camera camera) {
        // The anchor is recomputed before the keys are placed from it.
        super.resize(camera);
        setPositions();
    }

}
