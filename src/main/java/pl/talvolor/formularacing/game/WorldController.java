/*
 * Runs one race session. It builds a zero-gravity Box2D world, the Level, GameState, GUI and
 * camera helper. Each frame it steps physics, feeds player input to the current vehicle, advances
 * the level, and switches to the results screen once the level finishes. Level reports laps,
 * checkpoints, wrong turns and finishes back through the TrackEventListener callbacks. These show
 * messages only for the followed vehicle and, for player cars, award lap record and star coins and
 * lower the target time. WorldRenderer reads the public cameraHelper, level, gameGui and stage
 * fields, so init must set them before rendering; dispose nulls them.
 */
package pl.talvolor.formularacing.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.box2d.Box2dObjectManager;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.dto.RaceResults;
import pl.talvolor.formularacing.game.dto.TimeTrialResults;
import pl.talvolor.formularacing.game.gui.GameGui;
import pl.talvolor.formularacing.game.gui.controls.ArrowControlListener;
import pl.talvolor.formularacing.game.maps.ObjectStartPosition;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCar;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarPlayer;
import pl.talvolor.formularacing.game.track.checkpoints.TrackEventListener;
import pl.talvolor.formularacing.handlers.AdMobHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.CameraHelper;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CameraType;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.ControlType;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.screen.GameScreen;
import pl.talvolor.formularacing.trackresults.TrackResult;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class WorldController extends InputAdapter implements InputProcessor, Disposable, TrackEventListener {
	public CameraHelper cameraHelper;
	public GameGui gameGui;
	public GameState gameState;
	public Level level;
	private World world;
	/**
	 * Guards the non-multiplayer finish so results are built and the results screen is posted
	 * once; init clears it so a restarted session can finish again.
	 */
	private boolean incremented = false;
	public Stage stage;
	
	private GameParams gameParams;
	
	private GameScreen gameScreen;

	public WorldController(DirectedGame game, GameScreen gameScreen, Stage stage, GameParams gameParams) {
		this.stage = stage;
		this.gameParams = gameParams;
		this.gameScreen = gameScreen;
		init();
	}

	private void init() {
		// Zero gravity suits a top-down track; true lets idle bodies sleep.
		world = new World(new Vector2(0, 0), true);
		
		gameState = new GameState();
		
		gameState.setCurrentCamera(CameraType.findByIndex(GamePreferences.getInstance().cameraType));
		gameState.setCurrentControl(ControlType.findByIndex(GamePreferences.getInstance().controlType));
		level = new Level(world, this, gameParams, gameState);
		
		gameState.setLevel(level);
		
		// Called with a null car, so only the initial target is set, from the best stored lap
		// clamped to the star times. No bonus or GUI call is reached, which matters because
		// gameGui is created only below.
		calculateTargetTime(null, 0);
		gameState.setTargetTime(gameState.getTargetTime());
		
		gameGui = new GameGui(world, stage, gameState, gameParams, level);
		cameraHelper = new CameraHelper(gameState);
		// The map centre is the fallback; a camera start position from the level overrides it.
		cameraHelper.setPosition(level.getMapSize().x/2, level.getMapSize().y/2);
		if (level.getCameraStartPosition() != null) {
			ObjectStartPosition cameraStartPosition = level.getCameraStartPosition();
			cameraHelper.setPosition(cameraStartPosition.getPosition().x, cameraStartPosition.getPosition().y);
		}
		cameraHelper.setTarget(level.getCurrentVehicle());
		cameraHelper.setLevel(level);
		gameState.setNextVehicle();
		incremented = false;
	}
	
	// Awards lap record and star bonuses and lowers the target time to the next unreached threshold.
	private boolean calculateTargetTime(RaceCar raceCar, long lastLapTime) {
		// AI cars are ignored. Empty results leave both times at Long.MAX_VALUE, so no record
		// fires and the target falls to the one-star time.
		if (raceCar == null || raceCar instanceof RaceCarPlayer) {
			TrackResult trackResult = TrackResults.getInstance().getResults().get(gameParams.trackType);
			
			long targetTime = Long.MAX_VALUE;
			long secondTime = Long.MAX_VALUE;
			
			boolean achievement = false;
			int bonus = 0;
			
			if (trackResult.results.size > 0) {
				targetTime = trackResult.results.get(0).time;
			}
			
			if (trackResult.results.size > 1) {
				secondTime = trackResult.results.get(1).time;
			}
			
			if(raceCar != null) {
				// A record is detected when the stored best equals this lap and the second best is
				// slower, meaning this lap now holds first place; it pays 50 coins.
				if(lastLapTime > 0 && targetTime == lastLapTime && secondTime > lastLapTime) {
					bonus += 50;
					raceCar.incCoins(bonus);
					gameGui.getRaceInfoGuiComponent().newRecord("LAP TIME: " + Misc.getTime(lastLapTime),
							"BONUS: " + Misc.formatCoinsCount(bonus) + " COINS");
					achievement = true;
				}
			}
			// Thresholds are checked from the one-star time down, so the target becomes the first
			// star time the best lap has not yet beaten. For example, star times 60000, 50000 and
			// 45000 with a best of 55000 give a target of 50000. Once all three are beaten, the
			// target stays the best time.
			if (targetTime > gameParams.trackType.getTimeOneStarLong()) {
				targetTime = gameParams.trackType.getTimeOneStarLong();
			} else if (targetTime > gameParams.trackType.getTimeTwoStarLong()) {
				targetTime = gameParams.trackType.getTimeTwoStarLong();
				
			if(raceCar != null) {
				// A star is paid only when the second best was still above the threshold and this
				// lap is at or under it. incCoins gets bonus minus 50 because the shown bonus
				// includes the record 50 added above; with a one-star award of 200, the car gains
				// 50 plus 150.
				if(lastLapTime > 0 && secondTime > gameParams.trackType.getTimeOneStarLong() && gameParams.trackType.getTimeOneStarLong() >= lastLapTime ) {
					bonus = trackResult.trackType.getAwardOneStar();
					raceCar.incCoins(bonus - 50);
					gameGui.getRaceInfoGuiComponent().oneStar("LAP TIME: " + Misc.getTime(lastLapTime),
							"BONUS: " + Misc.formatCoinsCount(bonus) + " COINS");
					achievement = true;
				}
			}
			} else if (targetTime > gameParams.trackType.getTimeThreeStarLong()) {
				targetTime = gameParams.trackType.getTimeThreeStarLong();
				
			if(raceCar != null) {
				if(lastLapTime > 0 && secondTime > gameParams.trackType.getTimeTwoStarLong() && gameParams.trackType.getTimeTwoStarLong() >= lastLapTime ) {
					bonus = trackResult.trackType.getAwardTwoStar();
					// If the second best had not reached one star either, both awards are paid for
					// crossing two thresholds in one lap.
					if( secondTime > gameParams.trackType.getTimeOneStarLong() ) bonus += trackResult.trackType.getAwardOneStar();
					raceCar.incCoins(bonus - 50);
					gameGui.getRaceInfoGuiComponent().twoStars("LAP TIME: " + Misc.getTime(lastLapTime),
							"BONUS: " + Misc.formatCoinsCount(bonus) + " COINS");
					achievement = true;
				}
			}
			} else {
				if(raceCar != null) {
				if(lastLapTime > 0 && secondTime > gameParams.trackType.getTimeThreeStarLong() && gameParams.trackType.getTimeThreeStarLong() >= lastLapTime ) {
					bonus = trackResult.trackType.getAwardThreeStar();
					if( secondTime > gameParams.trackType.getTimeTwoStarLong() ) bonus += trackResult.trackType.getAwardTwoStar();
					if( secondTime > gameParams.trackType.getTimeOneStarLong() ) bonus += trackResult.trackType.getAwardOneStar();
					raceCar.incCoins(bonus - 50);
					gameGui.getRaceInfoGuiComponent().threeStars("LAP TIME: " + Misc.getTime(lastLapTime),
							"BONUS: " + Misc.formatCoinsCount(bonus) + " COINS");
					achievement = true;
				}
			}
			}
			
			if (achievement) {
				if(raceCar != null) {
					MediaManager.instance.play(Assets.instance.sounds.achievement, raceCar.position);
				}
			}
			
			// The target only ever drops; a slower value leaves it unchanged and returns false.
			if (gameState.getTargetTime() == null || gameState.getTargetTime() > targetTime) {
				gameState.setTargetTime(targetTime);
				return true;
			}
		}		
		return false;
	}

	private void handleTargetUserInput(float deltaTime) {
		ArrowControlListener acl = level.getCurrentVehicle();
		if (acl != null) {
			// Controls are cleared every frame, so a key or knob counts only while held.
			acl.reset();
			acl.setUseValue(false);
			
			switch (gameState.getCurrentControlType()) {
			case KEYS_RIGHT:
			case KEYS_LEFT:
			case KEYS_TWO_HAND:
				// Key control types take the on-screen pad's knob percentages; other control types
				// add nothing here.
				acl.horizontalBalance(gameGui.getKeyboardControler().getKnobPercentX());
				acl.verticalBalance(gameGui.getKeyboardControler().getKnobPercentY());
				break;
			default:
				break;
			}
	
			// Physical keys add full-strength input on top of the pad.
			if (Gdx.input.isKeyPressed(Keys.LEFT) || Gdx.input.isKeyPressed(Keys.A)) {
				acl.left(1);
			}
	
			if (Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.D)) {
				acl.right(1);
			}

			if (Gdx.input.isKeyPressed(Keys.UP) || Gdx.input.isKeyPressed(Keys.W)) {
				acl.up(1);
			}
	
			if (Gdx.input.isKeyPressed(Keys.DOWN) || Gdx.input.isKeyPressed(Keys.S)) {
				acl.down(1);
			}
		}
	}

	public void update(float deltaTime) {
		if (gameState.started) {
			// Uses 8 velocity and 3 position iterations. Input is applied after the step, so it
			// affects the next frame's step.
			world.step(deltaTime, 8, 3);
			handleTargetUserInput(deltaTime);
			handleDebugInput(deltaTime);
			world.clearForces();

			level.update(deltaTime);

			// deltaTime is in seconds while GameState accumulates milliseconds, e.g. 0.016 adds
			// 16.
			gameState.incDeltaGameUpdateTime(1000 * deltaTime);

			if (level.isLevelFinish()) {
				switch (gameParams.gameContext) {
				case MULTIPLAYER_CLIENT:
				case MULTIPLAYER_SERVER:
					// Multiplayer waits until MultiplayerController reports the race finished; the
					// early return skips this frame's camera and GUI update.
					if (MultiplayerController.isRaceFinished()) {
						
						final RaceResults raceResults = level.createMultiplayerResults();
						
						// The screen change is posted to run after the current frame rather than
						// inside update.
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								MultiplayerController.reset();
								gameScreen.showResultsScreen(raceResults);
							}
						});
						return;
					}
					break;
				default:
					if(!incremented) {
						incremented = true;
						final RaceResults raceResults = level.completeAiResults();
						Gdx.app.postRunnable(new Runnable() {
							public void run() {
								MultiplayerController.reset();
								gameScreen.showResultsScreen(raceResults);
							}
						});
					}
					break;
				}
			}
			cameraHelper.update(deltaTime);
		} else if (gameState.getTotalTime() == 0) {
			cameraHelper.update(deltaTime);
		}
		gameGui.update(deltaTime);
	}

	private void handleDebugInput(float deltaTime) {
		// Debug camera keys work only on desktop.
		if (Gdx.app.getType() != Application.ApplicationType.Desktop)
			return;

		// Camera Controls (move)
		// arrows - move
		// backspace - reset
		if (!cameraHelper.hasTarget(level.getCurrentVehicle())) {
			float camMoveSpeed = 5 * deltaTime;
			float camMoveSpeedAccelerationFactor = 5;
			if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT))
				camMoveSpeed *= camMoveSpeedAccelerationFactor;
			if (Gdx.input.isKeyPressed(Keys.LEFT))
				moveCamera(-camMoveSpeed, 0);
			if (Gdx.input.isKeyPressed(Keys.RIGHT))
				moveCamera(camMoveSpeed, 0);
			if (Gdx.input.isKeyPressed(Keys.UP))
				moveCamera(0, camMoveSpeed);
			if (Gdx.input.isKeyPressed(Keys.DOWN))
				moveCamera(0, -camMoveSpeed);
			if (Gdx.input.isKeyPressed(Keys.BACKSPACE))
				cameraHelper.setPosition(0, 0);
		}

		// Camera Controls (zoom)
		// comma - in
		// period - out
		// slash - reset
		float camZoomSpeed = 1 * deltaTime;
		float camZoomSpeedAccelerationFactor = 5;
		if (Gdx.input.isKeyPressed(Keys.SHIFT_LEFT))
			camZoomSpeed *= camZoomSpeedAccelerationFactor;
		if (Gdx.input.isKeyPressed(Keys.COMMA))
			cameraHelper.addZoom(camZoomSpeed);
		if (Gdx.input.isKeyPressed(Keys.PERIOD))
			cameraHelper.addZoom(-camZoomSpeed);
		if (Gdx.input.isKeyPressed(Keys.SLASH))
			cameraHelper.setZoom(1);
	}

	private void moveCamera(float x, float y) {
		// The offsets are relative to the current camera position.
		x += cameraHelper.getPosition().x;
		y += cameraHelper.getPosition().y;
		cameraHelper.setPosition(x, y);
	}

	@Override
	public boolean keyUp(int keycode) {
			if (keycode == Keys.R) {
				// R rebuilds the whole session through init.
				init();
			} else if (keycode == Keys.ENTER) {
				// Enter toggles between following the current vehicle and a free camera.
				cameraHelper.setTarget(cameraHelper.hasTarget() ? null : level.getCurrentVehicle());
				gameState.clearTarget();
			}
		// Returning false lets other input processors see the key too.
		return false;
	}

	@Override
	public void finish(RaceCar raceCar, long lastLapTime) {
		// GUI messages are shown only for level.currentVehicle; other cars' events pass silently.
		if( level.currentVehicle ==  raceCar ) {
			gameGui.getRaceInfoGuiComponent().finishRace("LAP TIME: " + Misc.getTime(lastLapTime));
		}
		if (raceCar  instanceof  RaceCarPlayer) {
			// Only player cars mark the state as finishing.
			gameState.setFinishing(true);
		}
	}

	@Override
	public void finalLap(RaceCar raceCar, long lastLapTime) {
		if( level.currentVehicle ==  raceCar ) {
			gameGui.getRaceInfoGuiComponent().finalLap("LAP TIME: " + Misc.getTime(lastLapTime));
		}
		// Lap completions may award coins and lower the target time; AI cars are filtered out
		// inside.
		calculateTargetTime(raceCar, lastLapTime);
	}

	@Override
	public void nextLap(RaceCar raceCar, long lastLapTime) {
		if( level.currentVehicle ==  raceCar ) {
			gameGui.getRaceInfoGuiComponent().nextLap("LAP TIME: " + Misc.getTime(lastLapTime));
		}
		calculateTargetTime(raceCar, lastLapTime);
	}

	@Override
	public void wrongTurn(RaceCar raceCar) {
		if( level.currentVehicle ==  raceCar ) {
			gameGui.getRaceInfoGuiComponent().wrongTurn();
		}
	}

	@Override
	public void checkpoint(RaceCar raceCar, long timeDiff) {
		if( level.currentVehicle ==  raceCar ) {
			gameGui.getRaceInfoGuiComponent().checkpoint(100L);
		}
	}

	public boolean isCounting() {
		return gameGui.getRaceInfoGuiComponent().isCounting();
	}

	public boolean isInitialCounting() {
		return gameGui.getRaceInfoGuiComponent().isCounting();
	}

	public void resumeRace() {
		gameGui.getRaceInfoGuiComponent().resumeRace();
	}

	public void initGhostPlayer(CarType carType) {
		level.initGhostPlayer(carType);
	}

	public void setGhostRaceParams(Vector2 position, float rotation) {
		level.setGhostRaceParams(position, rotation);
	}

	public void startRace(float time) {
		gameGui.getRaceInfoGuiComponent().startRace(time);
		// Starting a race also requests a game ad.
		FormulaRacingMain.adMobHandler.showAds(AdMobHandler.AdType.GAME_AD);
	}

	public void pause() {

	}
	
	public void incAndSavePlayerCoins(int coins) {
		TrackResults.getInstance().getGameUserData().incCoins(coins);
		// Each call saves the user data to store immediately.
		TrackResults.getInstance().saveToStore();
	}
	
	public void incRaceWins() {
		// Only increments; nothing is saved here.
		TrackResults.getInstance().getGameUserData().incRaceWins();
	}
	
	public void incGatheredCoins() {
		incAndSavePlayerCoins(level.getPlayerCar().getGatheredCoinsCount());
	}
	
	public void incGatheredAndAwardCoins(int award) {
		// The gathered coins and the award are added and saved in one call.
		incAndSavePlayerCoins(level.getPlayerCar().getGatheredCoinsCount() + award);
	}

	@Override
	public void dispose() {
		level.dispose();
		level = null;

		gameGui.dispose();
		gameGui = null;
		
		gameScreen = null;

		gameState.dispose();
		gameState = null;

		cameraHelper = null;
		stage = null;
		gameParams = null;
		

		// Box2D objects are cleaned up while the world still exists; the world is disposed last.
		Box2dObjectManager.getInstance().deleteUnusedBox2dObjects();
		
		if (world != null) {
			world.dispose();
			world = null;
		}
	}

	public void backFromMultiplayerMode() {
		gameScreen.backFromMultiplayerMode();
	}

	public void multiplayerConnectionLost() {
		gameScreen.multiplayerConnectionLost();
	}

	public TimeTrialResults getTimeTrialResults() {
		return level.getTimeTrialResults();
	}

}
