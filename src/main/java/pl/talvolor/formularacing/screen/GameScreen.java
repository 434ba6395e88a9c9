/*
 * Race screen that owns a WorldController, which runs the race and receives input, and a
 * WorldRenderer that draws it, both built in show() around a stage created in the constructor.
 * render() advances the controller unless paused and then draws. The back key, reaching this
 * screen through the multiplexer, opens a confirm dialog on the stage that depends on the game
 * context. Exits go through setNextScreenLoading, which shows a loading dialog and posts the
 * screen change 0.1 s later. hide() disposes and nulls the controller, renderer, stage and
 * multiplexer, so the instance cannot be shown again.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.WorldController;
import pl.talvolor.formularacing.game.WorldRenderer;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.dto.RaceResults;
import pl.talvolor.formularacing.game.dto.TimeTrialResults;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.multiplayer.MultiplayerMessageSender;
import pl.talvolor.formularacing.tests.TestTracksScenario;

public class GameScreen extends AbstractScreen {

	private GameParams gameParams;

	private WorldController worldController;
	private WorldRenderer worldRenderer;
	public Stage stage;
	/**
	 * Stops world updates. Only pause() and the back key set it, and only outside multiplayer;
	 * resume() and the dialog results clear it.
	 */
	private boolean paused;
	public InputMultiplexer multiplexer;
	/**
	 * Set only by the three-argument constructor; finishTest() and the TEST_TRACKS back action
	 * dereference it.
	 */
	private TestTracksScenario testTracksCase = null;
	
	public GameScreen(DirectedGame game, GameParams gameParams, TestTracksScenario testTracksCase) {
		super(game, gameParams.gameContext);
		this.gameParams = gameParams;
		this.testTracksCase = testTracksCase;
		// Created here rather than in show(), so it already exists when the controller is given
		// it.
		stage = new Stage();
	}

	public GameScreen(DirectedGame game, GameParams gameParams) {
		this(game, gameParams, null);
	}
	
	@Override
	public InputMultiplexer getInputProcessor() {
		return multiplexer;
	}

	@Override
	public void render(float deltaTime) {
		if (!paused) {
			// Drawing continues while paused, so the last frame and any open dialog stay on
			// screen.
			worldController.update(deltaTime);
		}

		Gdx.gl.glClearColor(0.0f, .2f, 0.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		worldRenderer.render();
	}

	@Override
	public void resize(int width, int height) {
		// Needs show() to have built the controller and renderer; the renderer, GUI and level are
		// each resized separately.
		worldRenderer.resize(width, height);
		worldController.gameGui.resize(width, height);
		worldController.level.resize(width, height);
	}

	@Override
	public void show() {
		super.show();
		
		FormulaRacingMain.runGarbageCollector(this);

		worldController = new WorldController(game, this, stage, gameParams);
		// The multiplayer controller is pointed at the new world controller before any ready
		// message below is sent.
		MultiplayerController.setWorldController(worldController);
		worldRenderer = new WorldRenderer(worldController);
		// Order matters: stage actors such as dialogs get events first, then this screen's
		// back-key handling, then the world controller.
		multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(stage);
		multiplexer.addProcessor(this);
		multiplexer.addProcessor(worldController);

		Gdx.input.setCatchBackKey(true);
		
		// In multiplayer the race is not started here: the client sends its car type with its
		// car's p and r, the server sends track, lap count, car and the opponent car's p and r,
		// and both wait. Every other context starts after the fixed start delay.
		switch (gameContext) {
			case MULTIPLAYER_CLIENT:
				MultiplayerMessageSender.instance.sendClientReady(
						gameParams.carType,
						MultiplayerController.getMyCar().p,
						MultiplayerController.getMyCar().r
				);
				FormulaRacingMain.actionResolver.showToast("Waiting for other player...");
				break;
			case MULTIPLAYER_SERVER:
				MultiplayerMessageSender.instance.sendServerReady(
						TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex),
						gameParams.lapsCount,
						CarType.findByIndex(GamePreferences.getInstance().selectedCarIndex), 
						MultiplayerController.getOpponentCar().p, 
						MultiplayerController.getOpponentCar().r
				);
				FormulaRacingMain.actionResolver.showToast("Waiting for other player...");
				break;
			default:
				worldController.startRace(Const.START_RACE_DELAY);
		}
	}

	@Override
	protected void showHideAds(){
		// The race runs with ads hidden, whereas the inherited version shows the menu ad.
		FormulaRacingMain.adMobHandler.hideAds();
	}
	
	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void dispose() {
		// The renderer is released before the controller it was built from; every field is then
		// nulled, so nothing may use this screen after hide().
		worldRenderer.dispose();
		worldRenderer = null;
		worldController.dispose();
		worldController = null;
		if (stage != null)
			stage.dispose();
		stage = null;
		if (multiplexer != null)
			multiplexer.clear();
		multiplexer = null;
		gameParams = null;
		
		super.dispose();
	}

	@Override
	public void pause() {
		super.pause();
		// Multiplayer races keep updating while the app is paused; the controller is still
		// notified of the pause in every context.
		if (gameContext != GameContext.MULTIPLAYER_CLIENT && gameContext != GameContext.MULTIPLAYER_SERVER)
			paused = true;
		worldController.pause();
	}

	@Override
	public void resume() {
		super.resume();
		paused = false;
	}

	public void finishTest(long avgLapTime, long raceTime, float totalRange) {
		// Valid only when the screen was built with a test scenario; otherwise testTracksCase is
		// null.
		testTracksCase.finishCurrentTest(avgLapTime, raceTime, totalRange);
		testTracksCase.goToNextTest();
	}

	public void showResultsScreen(final RaceResults raceResults) {		
		// The loading dialog is shown on this stage; results use the short fade, while the private
		// exits below use the long one.
		setNextScreenLoading(stage, new Runnable() {
			@Override
			public void run() {
				game.setScreen(new RaceResultsScreen(game, raceResults, gameContext), getDefaultScreenTransition());
			}
		});
	}

	private void showSelectCarScreen(final DirectedGame game, final GameContext gameContext) {
		setNextScreenLoading(stage, new Runnable() {
			@Override
			public void run() {
				game.setScreen(new SelectCarScreen(game, gameContext), getLongScreenTransition());
			}
		});
	}

	private void showSelectTrackScreen(final DirectedGame game, final GameContext gameContext) {
		setNextScreenLoading(stage, new Runnable() {
			@Override
			public void run() {
				game.setScreen(new SelectTrackScreen(game, gameContext), getLongScreenTransition());
			}
		});
	}

	private void showTimeTrialResultsScreen(final DirectedGame game, final TimeTrialResults timeTrialResults,
			final GameContext gameContext) {
		setNextScreenLoading(stage, new Runnable() {
			@Override
			public void run() {
				game.setScreen(new TimeTrialResultsScreen(game, timeTrialResults, gameContext), getLongScreenTransition());
			}
		});
	}

	private void showRaceParamsScreen(final DirectedGame game, final GameContext gameContext) {
		setNextScreenLoading(stage, new Runnable() {
			@Override
			public void run() {
				game.setScreen(new RaceParamsScreen(game, gameContext), getLongScreenTransition());
			}
		});
	}

	public void incGatheredCoins() {
		// Delegates to the controller; each exit path calls it first so the coins gathered in the
		// race are saved.
		worldController.incGatheredCoins();
	}

	public void backFromMultiplayerMode() {
		// Coins are saved and multiplayer state reset before leaving; the client goes back to car
		// selection and the server to track selection, each sending its cancel message to the
		// other side.
		incGatheredCoins();
		MultiplayerController.reset();
		if (gameParams.gameContext == GameContext.MULTIPLAYER_CLIENT) {
			showSelectCarScreen(game, gameContext);
			MultiplayerMessageSender.instance.sendClientCanceled();
		} else if (gameParams.gameContext == GameContext.MULTIPLAYER_SERVER) {
			showSelectTrackScreen(game, gameContext);
			MultiplayerMessageSender.instance.sendRaceCanceled();
		}
	}

	public void multiplayerConnectionLost() {
		// Unlike backFromMultiplayerMode(), no screen change or cancel message follows.
		incGatheredCoins();
		MultiplayerController.reset();
	}

	@Override
	protected void onBackButtonPressed() {
		// Back is ignored entirely while the controller reports counting.
		if(worldController.isCounting()){
			return;
		}
		// Single-player contexts ignore back while the race is finishing, and otherwise freeze it
		// before asking; multiplayer races keep running behind the dialog.
		if (gameContext != GameContext.MULTIPLAYER_CLIENT && gameContext != GameContext.MULTIPLAYER_SERVER) {
			if (worldController.gameState.isFinishing())
				return;
			paused = true;
			worldController.gameState.started = false;
		}

		switch (gameContext) {
		
			case TEST_TRACKS:
				// Test runs are cancelled at once, without a dialog.
				testTracksCase.cancelTest();
				break;
			case TIME_TRIAL:
				// Enter confirms and Escape declines. Yes logs the lap count, saves coins and
				// opens the time-trial results; No resumes the race.
				new Dialog("FINISH TIME TRIAL", Assets.instance.skin, "dialog") {
					protected void result(Object object) {
						paused = false;
						if (object.equals(true)) {
							
							FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.GAME, AnalyticsHandler.Action.TIME_TRIAL_END, gameParams.trackType.getName(),
									Long.valueOf(worldController.gameState.getLap()));
							// save coins
							incGatheredCoins();

							showTimeTrialResultsScreen(game, worldController.getTimeTrialResults(), gameContext);
						} else
							worldController.resumeRace();
					}
				}.text("\n     Finish current time trial?   \n")
						.button("     Yes     ", true)
						.button("      No      ", false)
						.key(Keys.ENTER, true)
						.key(Keys.ESCAPE, false)
						.show(stage).setMovable(false);
				break;
			case MULTIPLAYER_CLIENT:
			case MULTIPLAYER_SERVER:
				// No only clears the pause flag, because the race is never stopped in multiplayer;
				// Yes logs a server-side or client-side cancel event and leaves through
				// backFromMultiplayerMode().
				new Dialog("CANCEL RACE", Assets.instance.skin, "dialog") {
	
					protected void result(Object object) {
						paused = false;
						if (object.equals(true)) {
							if (gameContext == GameContext.MULTIPLAYER_SERVER)
								FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.GAME, AnalyticsHandler.Action.MULTIPLAYER_SERVER_CANCELED, gameParams.trackType.getName());
							else if (gameContext == GameContext.MULTIPLAYER_CLIENT)
								FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.GAME, AnalyticsHandler.Action.MULTIPLAYER_CLIENT_CANCELED, gameParams.trackType.getName());
							
							backFromMultiplayerMode();
						} else
							paused = false;
					}
				}.text("\n   Cancel current race?   \n")
						.button("     Yes     ", true)
						.button("      No      ", false)
						.key(Keys.ENTER, true)
						.key(Keys.ESCAPE, false)
						.show(stage)
						.setMovable(false);
				break;
			default:
				// Remaining contexts: Yes logs the cancel, saves coins and returns to the race
				// parameters screen; No resumes the race.
				new Dialog("CANCEL RACE", Assets.instance.skin, "dialog") {
	
					protected void result(Object object) {
						paused = false;
						if (object.equals(true)) {
							
							FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.GAME, AnalyticsHandler.Action.RACE_CANCELED, gameParams.trackType.getName());
							
							// save coins
							incGatheredCoins();
	
							showRaceParamsScreen(game, gameContext);
						} else
							worldController.resumeRace();
					}
				}.text("\n   Cancel current race?   \n")
						.button("     Yes     ", true)
						.button("      No      ", false)
						.key(Keys.ENTER, true)
						.key(Keys.ESCAPE, false)
						.show(stage)
						.setMovable(false);
				break;
		}
	}
}
