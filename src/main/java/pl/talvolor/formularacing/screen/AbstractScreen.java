package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.LoadingWaitingRunnable;
import pl.talvolor.formularacing.handlers.AdMobHandler;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.screen.transition.ScreenTransition;
import pl.talvolor.formularacing.screen.transition.ScreenTransitionFade;

/**
 * Abstract screen definition.
 * Every screen in this game has to extend this abstract class.
 */
public abstract class AbstractScreen implements Screen, InputProcessor {

	protected DirectedGame game;
	protected GameContext gameContext;

	public AbstractScreen(DirectedGame game) {
		this(game, GameContext.NONE);
	}

	public AbstractScreen(DirectedGame game, GameContext gameContext) {
		this.game = game;
		this.gameContext = gameContext;
	}

	@Override
	public abstract void resize(int width, int height);

	@Override
	public void show() {
		// Subclasses that override show() must call super to keep the ad state and the screen hit.
		showHideAds();
		
		FormulaRacingMain.analyticsHandler.hitScreen(getClass().getName());
	}
	
	protected void showHideAds(){
		FormulaRacingMain.adMobHandler.showAds(AdMobHandler.AdType.MENU_AD);
	}

	@Override
	public void hide() {
		// Hiding always disposes, so a hidden screen instance is not shown again. Subclasses
		// release their resources in dispose().
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
	
	/**
	 * Returns input processor for current screen.
	 * @return InputProcessor instance of object responsible for handling touches
	 */
	public abstract InputProcessor getInputProcessor();
	
	/**
	 * Method responsible for drawing content of the current screen.
	 * @param deltaTime time since last method call
	 */
	public abstract void render(float deltaTime);
	
	/**
	 * Method called when the back button is pressed.
	 */
	protected void onBackButtonPressed() {
		game.setScreen(new MainMenuScreen(game), getDefaultScreenTransition());		
	}
	
	public boolean keyDown(int keycode) {
		// if any of a back button clicked
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			onBackButtonPressed();
			return true;
		}
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * Half-second fade. getLongScreenTransition uses 1.25 s for heavier screens.
	 */
	protected ScreenTransition getDefaultScreenTransition() {
		return ScreenTransitionFade.init(0.5f);
	}

	protected ScreenTransition getLongScreenTransition() {
		return ScreenTransitionFade.init(1.25f);
	}

	/**
	 * Method dedicated for use during loading longer tasks (ie. loading
	 * valuable data, etc.) it displays simple, generic loading messages in
	 * background thread and then application is being navigated to
	 * corresponding screen.
	 * 
	 * @param stage
	 *            stage where loading dialog should be displayed
	 * @param runnable
	 *            runnable of code that should be called after loading (generic
	 *            is moving to new screen)
	 */
	public void setNextScreenLoading(Stage stage, final Runnable runnable) {
		// Finish and cancel callbacks are no-ops, and hasWait() always returns true.
		LoadingWaitingRunnable loadingWaitingRunnable = new LoadingWaitingRunnable(stage) {

			@Override
			public void onFinishWaiting() {
			}

			@Override
			public void onCancel() {
			}

			@Override
			public boolean hasWait() {
				return true;
			}
		};

		// The dialog is shown on the calling thread before the waiting runnable starts on its own
		// thread.
		loadingWaitingRunnable.showDialog();

		Thread startGameThread = new Thread(loadingWaitingRunnable);
		startGameThread.start();
		// After a 0.1 s delay, the caller's runnable is posted to the application thread, where
		// screen changes are made.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Gdx.app.postRunnable(runnable);
			}
		}, 0.1f);
	}
}
