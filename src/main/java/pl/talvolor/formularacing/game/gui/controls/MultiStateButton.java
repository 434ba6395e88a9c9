/*
 * Button that changes its style by enum state. States and styles are kept in two parallel arrays
 * that addState always fills together, so an index in one matches the same index in the other.
 */
package pl.talvolor.formularacing.game.gui.controls;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;

public class MultiStateButton<E extends Enum<?>> extends Button {

    public static final String TAG = MultiStateButton.class.getName();

    private Array<E> states = new Array<E>();
    private Array<ButtonStyle> styles = new Array<ButtonStyle>();

    public void addState(E state, ButtonStyle style) {
        states.add(state);
        styles.add(style);
    }

    public void setState(E state) {
        // Looks the state up by identity, so null works if it was added, while an unknown state
        // gives −1. Size is set after the style change.
        this.setStyle(styles.get(this.states.indexOf(state, true)));
        this.setWidth(AbstractButtonComponent.BUTTON_SIZE);
        this.setHeight(AbstractButtonComponent.BUTTON_SIZE);
    }
}
