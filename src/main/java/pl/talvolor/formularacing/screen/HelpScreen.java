/*
 * Base for a chain of help pages: each subclass supplies the page body through buildHelpLayer, and
 * this class stacks that body with a bottom-right next button. addHelpInfo turns a title and
 * newline-separated text into one label row per line. Pressing next calls the overridable
 * onNextButtonPressed, so each subclass decides which screen follows; the default goes back to the
 * main menu.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;

public abstract class HelpScreen extends AbstractReturnableMenuScreen {
	private static final String TAG = HelpScreen.class.getName();

	// elements
	private Button btnNextButton;
	
	public HelpScreen(DirectedGame game) {
		super(game,"titleHelp");
	}

	@Override
	protected void rebuildStage() {
		// The inherited layers come first; the help body and then the next-button layer are added
		// after them, so the button layer lies above the help text in the stack.
		super.rebuildStage();

		Table layerHelp = buildHelpLayer();

		stack.add(layerHelp);
		stack.add(buildNextButtonLayer());
	}
	
	protected void addHelpInfo(Table table, String title, String content) {
		table.add(new Label(title, Assets.instance.skin,
				"default-font", "yellow"))
				.row();
		// Each line becomes its own label row, so "a \n b" gives two rows. A leading newline
		// yields an empty first element and therefore a blank row under the title.
		String[] infos = content.split("\n");
		for (String info : infos) {
			table.add(new Label(info, Assets.instance.skin)).row();
		}
	}

	protected Table buildNextButtonLayer() {
		Table tbl = new Table();
		tbl.bottom().right().padLeft(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);

		btnNextButton = new Button(Assets.instance.skin, "next");
		tbl.add(btnNextButton);

		btnNextButton.addListener(new ChangeListener() {
			public void changed(ChangeEvent event, Actor actor) {
				onNextButtonPressed();
			}
		});
		return tbl;
	}
	
	protected void onNextButtonPressed() {
		game.setScreen(new MainMenuScreen(game), getDefaultScreenTransition());
	}

	protected abstract Table buildHelpLayer();
}
