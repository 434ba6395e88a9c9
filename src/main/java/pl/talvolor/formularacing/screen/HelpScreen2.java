/*
 * Second help page, explaining coins and stars in two titled sections; back goes to the first page
 * and next goes to the third.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Const;

public class HelpScreen2 extends HelpScreen {
	private static final String TAG = HelpScreen2.class.getName();

	public HelpScreen2(DirectedGame game) {
		super(game);
	}

	protected Table buildHelpLayer() {
		Table layer = new Table();
		layer.center().top().padTop(Const.CONTENT_TOP_STANDARD_PAD);

		addHelpInfo(layer,
				"Coins", 
				" Allows to unlock better cars. \n The easiest way to get coins is   \n to collect randomly appearing coins   \n on the track. Coins are also bonus  \n for reaching the time required to  \n gain star and as a reward for  \n winning the race.");

		// Opens the next section in a new row padded 30 units below the preceding text.
		layer.row().padTop(30);
		addHelpInfo(layer,
				"Stars", 
				" Allows to unlock next racing tracks. \n Each track has a specific lap times \n for which you can gain stars. \n Beware - on each next track times \n are more hard to achieve so sometimes \n you will need better car. ");
		return layer;
	}


	@Override
	protected void onBackButtonPressed() {
		// Back and next each construct a new screen instance, so navigation never returns to an
		// earlier page object.
		game.setScreen(new HelpScreen1(game), getDefaultScreenTransition());
	}

	@Override
	protected void onNextButtonPressed() {
		game.setScreen(new HelpScreen3(game), getDefaultScreenTransition());
	}
}
