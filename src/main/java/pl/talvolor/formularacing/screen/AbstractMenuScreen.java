/*
 * Base for menu screens drawn with a scene2d stage. show() creates a fresh Stage and calls
 * rebuildStage(), which clears it, adds a Stack the size of the GUI viewport and puts the
 * background image in its bottom layer; subclasses extend rebuildStage() to add more layers to
 * that shared stack. render() clears to bgColor and steps the stage, resize() updates its
 * viewport, and hide() disposes it. stage and bgColor are set only in show(), so render(),
 * resize() and getInputProcessor() expect show() to have run first.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.GameContext;

/**
 * Abstract class for all screens that contain self-created menus.
 */
public abstract class AbstractMenuScreen extends AbstractScreen {

	@SuppressWarnings("unused")
	private static final String TAG = AbstractMenuScreen.class.getName();

	/**
	 * Created anew on every show() and disposed in hide(); subclasses add actors only through the
	 * stack.
	 */
	protected Stage stage;
	protected Stack stack;
	protected Image imgBackground;
	protected Color bgColor;
	
	public AbstractMenuScreen(DirectedGame game) {
		super(game, GameContext.NONE);
	}

	public AbstractMenuScreen(DirectedGame game, GameContext gameContext) {
		super(game, gameContext);
	}

	@Override
	public void resume() {
		super.resume();
	}

	/**
	 * Clears the stage and adds the background layer to a new stack.
	 */
	protected void rebuildStage() {
		Table layerBackground = buildBackgroundLayer();

		// Falls back to black when the skin is not loaded, so render() always has a clear colour.
		bgColor = (Assets.instance.skin != null ? Assets.instance.skin.getColor("bgColor") : Color.BLACK);

		// Clearing first lets rebuildStage() run again on the same stage without leaving old
		// actors behind.
		stage.clear();
		stack = new Stack();
		stage.addActor(stack);
		stack.setSize(Const.VIEWPORT_GUI_WIDTH, Const.VIEWPORT_GUI_HEIGHT);
		stack.add(layerBackground);

		// Width is pinned to the GUI width, since its min and max are equal, while height may grow
		// without bound, so taller screens show more vertical space instead of letterbox bars.
		stage.setViewport(new ExtendViewport(Const.VIEWPORT_GUI_WIDTH, 0, Const.VIEWPORT_GUI_WIDTH, Float.MAX_VALUE, stage.getCamera()));
	}

	/**
	 * @return table containing the background image
	 */
	protected Table buildBackgroundLayer() {
		Table layer = new Table();

		Container<Image> imgContainer = new Container<Image>();
		
		imgBackground = new Image(Assets.instance.assetBase.background);
		// fillY scales the image to the available height while keeping its aspect ratio.
		imgBackground.setScaling(Scaling.fillY);
		imgContainer.width(480);
		imgContainer.center();
		imgContainer.setActor(imgBackground);
		layer.add(imgBackground);
		layer.setWidth(480);
		layer.center();
		return layer;
	}

	@Override
	public void render(float deltaTime) {
		Gdx.gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(deltaTime);
		stage.draw();

	}

	@Override
	public void resize(int width, int height) {
		Misc.refreshScreenRatio(width, height);
		// The true argument recentres the camera on the updated viewport.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void show() {
		super.show();

		FormulaRacingMain.runGarbageCollector(this);

		// Music is optional: nothing plays if the music assets were not loaded.
		if (Assets.instance.music != null)
			MediaManager.instance.play(Assets.instance.music.menuMusic);

		// A new stage on each show matches the disposal in hide(), so a hidden screen can be shown
		// again.
		stage = new Stage();
		rebuildStage();

		// AbstractScreen.keyDown turns the caught back key into onBackButtonPressed().
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void hide() {
		super.hide();
		// super.hide() runs dispose() first; the stage is released afterwards.
		stage.dispose();
	}

	@Override
	public void pause() {
		super.pause();
	}

	@Override
	public InputProcessor getInputProcessor() {
		// The stage comes first, so UI actors get events before this screen's back-key handling;
		// each call builds a new multiplexer.
		return new InputMultiplexer(stage, this);
	}

}
