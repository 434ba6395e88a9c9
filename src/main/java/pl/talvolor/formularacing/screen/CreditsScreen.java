/*
 * Credits page that stacks a centred column of section headings and entries, plus a bottom-right
 * version label, over the background, title and back button of the returnable menu screen.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;

public class CreditsScreen extends AbstractReturnableMenuScreen {

	@SuppressWarnings("unused")
	private static final String TAG = CreditsScreen.class.getName();

	public CreditsScreen(DirectedGame game) {
		super(game, "titleCredits");
	}

	@Override
	protected void rebuildStage() {
		// Parent layers are added first, so the credit and version layers sit above them in the
		// stack.
		super.rebuildStage();

		Table layerCreditsLayer = buildCreditsLayer();
		stack.add(layerCreditsLayer);

		stack.add(buildVersionLayer());
	}

	private Table buildCreditsLayer() {
		Table layer = new Table();
		// Rows start at the standard content padding from the top, below the title bar.
		layer.center().top().padTop(Const.CONTENT_TOP_STANDARD_PAD);
		
		// Each section is a yellow heading row followed by plain entry rows; a single-space label
		// leaves a blank row before the next section.
		layer.add(new Label("Game design/programming", Assets.instance.skin, "default-font", "yellow")).row();
		layer.add(new Label("Alex Morgan", Assets.instance.skin)).row();
		layer.add(new Label(" ", Assets.instance.skin)).row();

		layer.add(new Label("Graphics", Assets.instance.skin, "default-font", "yellow")).row();
		layer.add(new Label("Sam & Alex Morgan", Assets.instance.skin)).row();
		layer.add(new Label("http://openclipart.org", Assets.instance.skin)).row();
		layer.add(new Label("http://www.lostgarden.com", Assets.instance.skin)).row();
		layer.add(new Label(" ", Assets.instance.skin)).row();

		layer.add(new Label("Music/Sound", Assets.instance.skin, "default-font", "yellow")).row();
		layer.add(new Label("http://www.freesfx.co.uk", Assets.instance.skin)).row();
		layer.add(new Label("http://freesound.org", Assets.instance.skin)).row();
		layer.add(new Label(" ", Assets.instance.skin)).row();
		
		layer.add(new Label("Powered by", Assets.instance.skin, "default-font", "yellow")).row();
		layer.add(new Label("libGDX", Assets.instance.skin)).row();
		
		return layer;
	}

	private Table buildVersionLayer() {
		Table layer = new Table();
		// Anchored to the bottom-right corner, with 8 pixels of padding around the label.
		layer.bottom().right();

		layer.add(new Label("Formula Racing v1.0.0", Assets.instance.skin)).pad(8);

		return layer;
	}

	@Override
	protected void onBackButtonPressed() {
		// Back opens the third help screen instead of the main menu that the inherited handler
		// would open.
		game.setScreen(new HelpScreen3(game), getDefaultScreenTransition());
	}
}
