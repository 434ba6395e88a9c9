package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.enums.GameContext;

/**
 * Abstract class for all screens that contain self-created menus and are
 * returnable - means that there is Back button available and title bar.
 */
public abstract class AbstractReturnableMenuScreen extends AbstractMenuScreen {

	@SuppressWarnings("unused")
	private static final String TAG = AbstractReturnableMenuScreen.class.getName();

	private Button btnReturnButton;
	private Image imgTitle;
	private Image imgHorizontalLogo;

	private String titleImage;

	public AbstractReturnableMenuScreen(DirectedGame game, String titleImage) {
		super(game);
		this.titleImage = titleImage;
	}

	public AbstractReturnableMenuScreen(DirectedGame game, GameContext gameContext, String titleImage) {
		super(game, gameContext);
		this.titleImage = titleImage;
	}

	@Override
	protected void rebuildStage() {
		// The Stack draws children in the order they are added: background, optional title, back
		// button, then logo on top.
		super.rebuildStage();

		// Screens built with a null titleImage get no title layer.
		if (titleImage != null) {
			Table titleLayer = buildTitleLayer();
			stack.add(titleLayer);
		}

		Table buttonLayer = buildBackButtonLayer();
		Table layerObjects = buildObjectsLayer();
		// Pins the logo to the top of its full-height layer.
		layerObjects.top();

		stack.add(buttonLayer);
		stack.add(layerObjects);
	}

	/**
	 * @return table which has screen's title in top-left corner
	 */
	protected Table buildTitleLayer() {
		Table layer = new Table();
		layer.top().left();

		imgTitle = new Image(Assets.instance.skin, titleImage);
		// Fixed GUI coordinates, placing the title near the top of the 800-unit-high stack.
		imgTitle.setPosition(10, 676);
		layer.addActor(imgTitle);

		return layer;
	}

	/**
	 * @return table contains back arrow button
	 */
	protected Table buildBackButtonLayer() {
		// Back button
		Table tbl = new Table();
		tbl.bottom().left().padLeft(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);
		btnReturnButton = new Button(Assets.instance.skin, "back");
		tbl.add(btnReturnButton);

		// Back button
		btnReturnButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// A click on the button runs the same handler as the BACK or ESCAPE key.
				onBackButtonPressed();
			}

		});
		return tbl;
	}

	/**
	 * @return table contains the horizontal logo at the top
	 */
	private Table buildObjectsLayer() {
		Table layer = new Table();
		
		imgHorizontalLogo = new Image(Assets.instance.skin, "horizontalLongLogo");
		layer.add(imgHorizontalLogo).top().padTop(5);

		return layer;
	}

	/**
	 * @return back button label
	 */
	protected String getBackButtonLabel() {
		return "Back";
	}

	@Override
	protected void onBackButtonPressed() {
		// The default target is the main menu. Subclasses override this to go elsewhere.
		game.setScreen(new MainMenuScreen(game), getDefaultScreenTransition());
	}
}
