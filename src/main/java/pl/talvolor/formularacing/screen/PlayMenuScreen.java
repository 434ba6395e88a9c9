/*
 * Offers the game modes as four buttons, and each click logs an analytics event before changing
 * screen. Time trial and single race open car selection with their GameContext, and multiplayer
 * opens its own screen. Quick race skips selection: behind a loading screen it picks a random
 * track and car, sets difficulty from the car, computes coin awards for the top three places and
 * starts GameScreen directly.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.enums.AICarsType;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.DifficultyLevel;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.tests.TestTracksScenario;

/**
 * Select game play mode screen.
 */
public class PlayMenuScreen extends AbstractReturnableMenuScreen {

	@SuppressWarnings("unused")
	private static final String TAG = PlayMenuScreen.class.getName();
	
	private Button btnQuickRace;
	private Button btnSingleRace;
	private Button btnTimeTrial;
	private Button btnMultiplayer;
	
	private TextButton btnTestTracks;
	
	public PlayMenuScreen(DirectedGame game) {
		super(game, "titleSelectGameMode");
	}

	@Override
	protected void rebuildStage() {
		super.rebuildStage();
		
		Table layerControls = buildControlsLayer();
		
		super.rebuildStage();
		// The controls layer is added last so it is drawn above whatever the base rebuild placed
		// in the stack.
		stack.add(layerControls);
	}
	
	/**
	 * Build control panel layer.
	 * 
	 * @return Built layer.
	 */
	private Table buildControlsLayer() {
		Table layer = new Table();
		// The buttons go one per row in this order: quick race, time trial, single race,
		// multiplayer.
		layer.center().top().padTop(185);
		btnQuickRace = new Button(Assets.instance.skin, "quickRace");
		layer.add(btnQuickRace);
		btnQuickRace.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onQuickRaceClicked();
			}
		});
		layer.row();
		btnTimeTrial = new Button(Assets.instance.skin, "timeTrial");
		layer.add(btnTimeTrial);
		btnTimeTrial.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onTimeTrialClicked();
			}
		});
		layer.row();
		btnSingleRace = new Button(Assets.instance.skin, "singleRace");
		layer.add(btnSingleRace);
		btnSingleRace.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onSingleRaceClicked();
			}
		});
		layer.row();
		btnMultiplayer = new Button(Assets.instance.skin, "multiplayer");
		layer.add(btnMultiplayer);
		btnMultiplayer.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onMultiplayerClicked();
			}
		});
		layer.row();
		return layer;
	}
	
	/**
	 * Time trial button clicked.
	 */
	private void onTimeTrialClicked() {
		FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.BUTTON_CLICKED, "Time trial button");
		game.setScreen(new SelectCarScreen(game, GameContext.TIME_TRIAL), getDefaultScreenTransition());
	}
	
	/**
	 * Quick race button clicked.
	 */
	private void onQuickRaceClicked() {
		FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.BUTTON_CLICKED, "Quick race button");
		// All race setup runs inside the Runnable handed to setNextScreenLoading.
		setNextScreenLoading(stage, new Runnable() {
			@Override
			public void run() {
				TrackType trackType = TrackType.getRandomTrack();
				CarType carType = CarType.getRandomCar();
				// MathUtils.random(2) returns 0 to 2 inclusive, so the index is 1 to 3. This level
				// only feeds the award formula and is replaced further down.
				DifficultyLevel difficultyLevel = DifficultyLevel.findByIndex(MathUtils.random(2) + 1);
				AICarsType aiCarsType = AICarsType.RANDOM;
				int opponentsCount = 5;
				int lapsCount = 3;
				
				// calculate awards for finishing place
				float awardBase = 0.75f * trackType.getAwardMultiplier() * carType.getAwardMultiplier() * difficultyLevel.getAwardMultiplier() * aiCarsType.getAwardMultiplier() * (float)Math.sqrt(25) * (float)Math.sqrt(15);
				
				// difficulty follows the car class
				difficultyLevel = DifficultyLevel.EASY;
				// The car index decides the difficulty actually raced: 0–1 easy, 2–3 normal, 4–5
				// hard, above 5 extreme.
				if (carType.getIndex() > 1) {
					difficultyLevel = DifficultyLevel.NORMAL;
				}				
				if (carType.getIndex() > 3) {
					difficultyLevel = DifficultyLevel.HARD;
				}
				if (carType.getIndex() > 5) {
					difficultyLevel = DifficultyLevel.EXTREME;
				}
				
				
				final int L = 5;    // common multiplier
				
				// awardBase is 0.75 × multipliers × 5 × √15, about 14.52 × the product of the four
				// multipliers. With every multiplier at 1.0, first place gets (int)14.52 = 14,
				// times 5 = 70; it never drops below 15.
				int coinsFirstPlace = Math.max((int)(1.0f * awardBase) * L, 15);				
				if (coinsFirstPlace < 15) {
					coinsFirstPlace = 15;
				}
				
				int coinsSecondPlace = 0;
				// opponentsCount is fixed at 5, so this branch and the third-place one always run
				// here.
				if (opponentsCount > 1) {
					// With the same example, 0.6 × 14.52 = 8.71, truncated to 8, times 5 = 40,
					// with a floor of 10. The check below keeps it under first place by falling
					// back to first minus 5.
					coinsSecondPlace = Math.max((int)(0.6f * awardBase) * L, 10);
				}
				if (opponentsCount > 1 && coinsSecondPlace >= coinsFirstPlace) {
					coinsSecondPlace = coinsFirstPlace - L;
				}
				
				int coinsThirdPlace = 0;
				if (opponentsCount > 2) {
					// With the same example, 0.3 × 14.52 = 4.36, giving 4 × 5 = 20, with a floor
					// of 5; it is kept under second place the same way.
					coinsThirdPlace = Math.max((int)(0.3f * awardBase) * L, 5);
				}
				if (opponentsCount > 2 && coinsThirdPlace >= coinsSecondPlace) {
					coinsThirdPlace = coinsSecondPlace - L;
				}		
				
				// Ghost mode comes from the stored preference, AI cars are RANDOM, and the long
				// transition is used.
				game.setScreen(new GameScreen(game, new GameParams(trackType, carType, GameContext.QUICK_RACE, GhostMode.findByIndex(GamePreferences.getInstance().raceGhostMode), opponentsCount, lapsCount, difficultyLevel, AICarsType.RANDOM, coinsFirstPlace, coinsSecondPlace, coinsThirdPlace)), getLongScreenTransition());				
			}
		});
	}
	
	/**
	 * Click on singe race.
	 */
	private void onSingleRaceClicked() {
		FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.BUTTON_CLICKED, "Single race button");
		game.setScreen(new SelectCarScreen(game, GameContext.SINGLE_RACE), getDefaultScreenTransition());
	}
	
	/**
	 * Multiplayer game option selected.
	 */
	private void onMultiplayerClicked() {
		FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.BUTTON_CLICKED, "Multiplayer button");
		game.setScreen(new MultiplayerScreen(game, null), getDefaultScreenTransition());
	}
	
	/**
	 * Handle test tracks button click event.
	 */
	private void onTestTracksClicked() {
		// Builds the list of test tracks, then moves to the first one through goToNextTest.
		TestTracksScenario testTracksCase = new TestTracksScenario(game);
		testTracksCase.buildTestTracksList();
		testTracksCase.goToNextTest();
	}	
}
