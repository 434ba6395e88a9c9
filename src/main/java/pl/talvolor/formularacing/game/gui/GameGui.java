/*
 * Builds the in-race heads-up display and on-screen controls, then drives them each frame.
 * Construction creates the scene2d buttons and controllers on the shared Stage and the batch-drawn
 * components, picking some of them by game context. update refreshes the race info every frame and
 * the rest on a 0.1 s timer. render draws the components into a caller-supplied batch, and
 * renderStage acts and draws the Stage. Component positions are set only in resize, so it must run
 * before the first render; dispose only drops references.
 */
package pl.talvolor.formularacing.game.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Disposable;

import pl.talvolor.formularacing.game.Level;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.gui.components.CoinGuiComponent;
import pl.talvolor.formularacing.game.gui.components.FpsGuiComponent;
import pl.talvolor.formularacing.game.gui.components.LapGuiComponent;
import pl.talvolor.formularacing.game.gui.components.MapGuiComponent;
import pl.talvolor.formularacing.game.gui.components.NitroGuiComponent;
import pl.talvolor.formularacing.game.gui.components.PositionTargetGuiComponent;
import pl.talvolor.formularacing.game.gui.components.RaceInfoGuiComponent;
import pl.talvolor.formularacing.game.gui.components.SpeedGuiComponent;
import pl.talvolor.formularacing.game.gui.components.TimerGuiComponent;
import pl.talvolor.formularacing.game.gui.controls.BackToCarControler;
import pl.talvolor.formularacing.game.gui.controls.ChangeCameraButton;
import pl.talvolor.formularacing.game.gui.controls.ChangeControlButton;
import pl.talvolor.formularacing.game.gui.controls.ChangeVehicleButton;
import pl.talvolor.formularacing.game.gui.controls.KeyboardControler;
import pl.talvolor.formularacing.game.objects.vehicles.RaceCarAI;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.GameState;
import pl.talvolor.formularacing.miscs.enums.ControlType;
import pl.talvolor.formularacing.miscs.enums.GameContext;

public class GameGui implements Disposable {
    private static final String TAG = GameGui.class.getName();
    private static float UPDATE_GUI_COMPONENTS_INTERVAL = 0.1f;

    /**
     * Counts down by each frame's delta; starting at 0 makes the very first update refresh every
     * throttled component at once.
     */
    private float updateGuiComponentsTime = 0;

    private GameState gameState;
    private GameParams gameParams;
    private Stage stage;

    public PositionTargetGuiComponent positionTaretGuiComponent;
    public SpeedGuiComponent speedGuiComponent;
    private RaceInfoGuiComponent raceInfoGuiComponent;
    private LapGuiComponent lapGuiComponent;
    private TimerGuiComponent timeGuiComponent;
    private NitroGuiComponent nitroGuiComponent;
    private CoinGuiComponent coinGuiComponent;
    private MapGuiComponent mapGuiComponent;

    private Level level;

    private KeyboardControler keyboardControl;
    private BackToCarControler backToCarControl;
    private FpsGuiComponent fpsGuiComponent;

    private ChangeVehicleButton changeVehicleButton;
    private ChangeControlButton changeControlButton;
    private ChangeCameraButton changeCameraButton;

    public GameGui(World world, Stage statge, GameState gameState, GameParams gameParams, Level level) {
        this.stage = statge;
        this.gameState = gameState;
        this.gameParams = gameParams;
        this.level = level;
        init(world);
    }

    /**
     * The buttons are added to the stage here, while the keyboard and back-to-car controls are
     * only created and are added later by showControler.
     */
    private void init(World world) {
        keyboardControl = new KeyboardControler(stage, gameState, Assets.instance.skin);
        backToCarControl = new BackToCarControler(stage, gameState, this, Assets.instance.skin);
        changeCameraButton = new ChangeCameraButton(stage, gameState, Assets.instance.skin);
        changeCameraButton.addToStage();

        // Vehicle switching exists only in single races, so changeVehicleButton stays null
        // otherwise and resize checks for that.
        if (gameParams.gameContext == GameContext.SINGLE_RACE) {
            changeVehicleButton = new ChangeVehicleButton(stage, gameState, this, Assets.instance.skin);
            changeVehicleButton.addToStage();
        }

        changeControlButton = new ChangeControlButton(stage, gameState, this, Assets.instance.skin);
        changeControlButton.addToStage();

        fpsGuiComponent = new FpsGuiComponent(gameState);
        // Race contexts pass the lap total so the counter reads like "2/3"; other contexts pass
        // null and only the current lap is shown.
        lapGuiComponent = new LapGuiComponent(gameState, showRaceControls() ? gameParams.lapsCount : null);
        timeGuiComponent = new TimerGuiComponent(gameState);
        nitroGuiComponent = new NitroGuiComponent(gameState);
        coinGuiComponent = new CoinGuiComponent(gameState);
        mapGuiComponent = new MapGuiComponent(gameState, level);
        speedGuiComponent = new SpeedGuiComponent(gameState);
        // The reverse choice: only outside race contexts does the component get a target time,
        // while races pass null.
        positionTaretGuiComponent = new PositionTargetGuiComponent(gameState, gameParams, showRaceControls() ? null : gameState.getTargetTime());
        raceInfoGuiComponent = new RaceInfoGuiComponent(gameState);

        // Must come after the keyboard and back-to-car controls are created, because showControler
        // removes and re-adds them.
        showControler(gameState.getCurrentControlType());
    }

    /**
     * True for the single race and both multiplayer roles; every other context is treated by init
     * as a non-race mode.
     */
    private boolean showRaceControls() {
        return GameContext.SINGLE_RACE == gameParams.gameContext ||
                GameContext.MULTIPLAYER_CLIENT == gameParams.gameContext ||
                GameContext.MULTIPLAYER_SERVER == gameParams.gameContext;
    }

    /**
     * Components draw in this order, so later ones overlap earlier ones, and the FPS counter is
     * skipped unless enabled in preferences. The batch must already be begun, as SpriteBatch
     * requires for draw calls.
     */
    public void render(SpriteBatch batch, Camera camera) {
        if (GamePreferences.getInstance().showFpsCounter) {
            fpsGuiComponent.render(batch, camera);
        }
        timeGuiComponent.render(batch, camera);
        lapGuiComponent.render(batch, camera);
        positionTaretGuiComponent.render(batch, camera);
        speedGuiComponent.render(batch, camera);
        nitroGuiComponent.render(batch, camera);
        coinGuiComponent.render(batch, camera);
        mapGuiComponent.render(batch, camera);
        raceInfoGuiComponent.render(batch, camera);
    }

    public void renderStage(SpriteBatch batch, Camera camera) {
        // Runs stage actions with the current frame delta, then draws the stage's actors; the
        // batch and camera arguments are not passed on.
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * Both on-screen controls are removed first, so at most one is ever on the stage and repeated
     * calls do not stack them. Driving an AI car shows only the back-to-car control. Otherwise the
     * keyboard overlay appears for the three key layouts, and nothing is added for any other
     * control type.
     */
    public void showControler(ControlType controlType) {
        keyboardControl.removeFromStage();
        backToCarControl.removeFromStage();
        if (gameState.getCurrentVehicle() instanceof RaceCarAI) {
            backToCarControl.addToStage();
        } else {
            // The case is chosen from the game state's current control type, while the keyboard is
            // initialised with the controlType argument; init passes that same state value as the
            // argument.
            switch (gameState.getCurrentControlType()) {
                case KEYS_RIGHT:
                case KEYS_LEFT:
                case KEYS_TWO_HAND:
                    keyboardControl.init(controlType);
                    keyboardControl.addToStage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The race info refreshes every frame; the others refresh only when the countdown reaches
     * zero, after which it restarts at 0.1 s. At 60 fps (delta about 0.0167) that is roughly every
     * sixth frame. Each throttled component receives only this frame's deltaTime, not the time
     * since its previous refresh.
     */
    public void update(float deltaTime) {
        raceInfoGuiComponent.update(deltaTime);
        updateGuiComponentsTime -= deltaTime;
        if (updateGuiComponentsTime <= 0) {
            fpsGuiComponent.update(deltaTime);
            updateGuiComponentsTime = UPDATE_GUI_COMPONENTS_INTERVAL;
            timeGuiComponent.update(deltaTime);
            nitroGuiComponent.update(deltaTime);
            coinGuiComponent.update(deltaTime);
            mapGuiComponent.update(deltaTime);
            lapGuiComponent.update(deltaTime);
            speedGuiComponent.update(deltaTime);
            positionTaretGuiComponent.update(deltaTime);
        }
    }

    /**
     * The x and y arguments are ignored. The viewport is resized from the current window size with
     * its camera centred, then every component and control repositions itself from the stage
     * camera.
     */
    public void resize(int x, int y) {
        stage.getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        raceInfoGuiComponent.resize(stage.getCamera());
        fpsGuiComponent.resize(stage.getCamera());
        lapGuiComponent.resize(stage.getCamera());
        timeGuiComponent.resize(stage.getCamera());
        nitroGuiComponent.resize(stage.getCamera());
        coinGuiComponent.resize(stage.getCamera());
        mapGuiComponent.resize(stage.getCamera());
        speedGuiComponent.resize(stage.getCamera());
        positionTaretGuiComponent.resize(stage.getCamera());
        changeCameraButton.resize(stage.getCamera());
        changeControlButton.resize(stage.getCamera());
        if (changeVehicleButton != null) {
            changeVehicleButton.resize(stage.getCamera());
        }
        keyboardControl.resize(stage.getCamera());
        backToCarControl.resize(stage.getCamera());

    }

    public KeyboardControler getKeyboardControler() {
        return keyboardControl;
    }

    public RaceInfoGuiComponent getRaceInfoGuiComponent() {
        return raceInfoGuiComponent;
    }

    /**
     * Only clears references and disposes nothing it holds; after this, update, render or resize
     * would fail on the null fields.
     */
    @Override
    public void dispose() {
        stage = null;
        gameState = null;
        level = null;

        fpsGuiComponent = null;
        lapGuiComponent = null;
        timeGuiComponent = null;
        nitroGuiComponent = null;
        coinGuiComponent = null;
        mapGuiComponent = null;
        speedGuiComponent = null;
        positionTaretGuiComponent = null;

        changeVehicleButton = null;
        changeControlButton = null;
        changeCameraButton = null;
        keyboardControl = null;
        backToCarControl = null;
        raceInfoGuiComponent = null;
    }
}
