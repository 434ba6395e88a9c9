/*
 * First help page, describing cars and tracks in two titled sections. Back returns to the main
 * menu and next opens the second page, so the pages form a chain from the main menu through three
 * help screens to the credits.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Const;

public class HelpScreen1 extends HelpScreen {
	private static final String TAG = HelpScreen1.class.getName();

	public HelpScreen1(DirectedGame game) {
		super(game);
	}

	protected Table buildHelpLayer() {
		Table layer = new Table();
		layer.center().top().padTop(Const.CONTENT_TOP_STANDARD_PAD);

		addHelpInfo(layer,
				"Cars", 
				"  To unlock more cars you have to \n buy them for in-game gained coins.  \n Each subsequent car has slightly  \n better performance and allows \n achievement of  better lap times.  \n Watch out! Every car is different \n so you have to adjust your driving \n style to a specific vehicle. ");

		// row() starts a new row and padTop(30) pads its cells, which separates the second
		// section's title from the end of the first section.
		layer.row().padTop(30);
		addHelpInfo(layer,
				"Tracks", 
				" Each race track has required stars \n to unlock. Tracks have different \n characteristics. Some are full of \n unexpected turns, others include \n long straights where you can  \n speed up your car. ");
		return layer;
	}


	@Override
	protected void onBackButtonPressed() {
		game.setScreen(new MainMenuScreen(game), getDefaultScreenTransition());
	}

	@Override
	protected void onNextButtonPressed() {
		game.setScreen(new HelpScreen2(game), getDefaultScreenTransition());
	}
}
