/*
 * Third and last help page, describing the three game modes; back goes to the second page and next
 * leaves the help chain for the credits screen.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Const;

public class HelpScreen3 extends HelpScreen {
	private static final String TAG = HelpScreen3.class.getName();

	public HelpScreen3(DirectedGame game) {
		super(game);
	}

	protected Table buildHelpLayer() {
		Table layer = new Table();
		layer.center().top().padTop(Const.CONTENT_TOP_STANDARD_PAD);

		// These content strings begin with a newline, so addHelpInfo puts an empty label row
		// between each title and its text.
		addHelpInfo(layer,
				"Time trial", 
				"\n This game mode allows arbitrarily long \n drive on selected race track. This is  \n the best mode, if you want to gain some \n coins, beat your track record or achieve \n lap time required to get the next star. ");

		layer.row().padTop(30);
		addHelpInfo(layer,
				"Single race", 
				"\n Game mode allows racing against computer  \n opponents. You can choose the level of  \n difficulty, number of laps and the number \n of opponents. For winning the race you \n will be awarded with coins. ");

		// The same 30-unit gap comes before the third section as before the second.
		layer.row().padTop(30);
		addHelpInfo(layer,
				"Multiplayer", 
				"\n Multiplayer game mode allows play  \n with your friends using Bluetooth. ");
		return layer;
	}


	@Override
	protected void onBackButtonPressed() {
		game.setScreen(new HelpScreen2(game), getDefaultScreenTransition());
	}

	@Override
	protected void onNextButtonPressed() {
		// Unlike the earlier pages, next here leads to the credits instead of another help page.
		game.setScreen(new CreditsScreen(game), getDefaultScreenTransition());
	}
}
