/*
 * Shows the outcome of a finished race: the track thumbnail with its stars, the player's place, a
 * place/time/car row for each racer in RaceResults, and coin totals. The player's award is picked
 * by place from the amounts carried in RaceResults. That award is shown only for a single race,
 * which is also the only context that gets a restart button. Restart starts a new GameScreen from
 * GamePreferences with the same award amounts. The back button chooses the previous screen from
 * the game context.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.dto.RaceResults;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.AICarsType;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.DifficultyLevel;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.widget.AbstractPageWidget;
import pl.talvolor.formularacing.screen.widget.SmallTrackWidget;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class RaceResultsScreen extends AbstractReturnableMenuScreen {
    @SuppressWarnings("unused")
    private static final String TAG = RaceResultsScreen.class.getName();

    /**
     * Coins won for the player's place. It is set while the results layer is built and stays 0 for
     * places below third or when no entry is the player's.
     */
    private int raceAward = 0;
    private RaceResults raceResults;
    private AbstractPageWidget track;
    private Button btnRestart;

    /**
     * The results are kept and read when the stage is built, so they must be non-null by then.
     */
    public RaceResultsScreen(final DirectedGame game, final RaceResults raceResults, final GameContext gameContext) {
        super(game, gameContext, "titleRaceResults");
        this.raceResults = raceResults;
    }

    @Override
    protected void rebuildStage() {
        super.rebuildStage();

        // build all layers
        Table layer = buildResultsLayer();
        layer.center().top().padTop(Const.CONTENT_TOP_SMALL_PAD);
        stack.add(layer);
        // Restart is offered only for a single race.
        if (gameContext == GameContext.SINGLE_RACE) {
            Table buttonsLayer = buildRestartButtonLayer();
            stack.add(buttonsLayer);
        }
    }

    private Table buildResultsLayer() {
        Table layer = new Table();

        TrackType trackType = raceResults.getTrackType();
        int index = trackType.getIndex();
        // The stars on the thumbnail come from the stored results for this track.
        int stars = TrackResults.getInstance().getResults().get(trackType).stars;
        track = new SmallTrackWidget(index, trackType.getName(), Assets.instance.assetTrackThumbs.tracks.get(index), false, stars);

        layer.add(track).width(220).height(160).row();
        layer.padTop(15);

        String placeString = null;
        // Only the player's entry sets the headline, the award and the analytics event. A place
        // above 6 leaves placeString null, so no headline label is added.
        for (RaceResults.RaceResult raceResult : this.raceResults) {
            if (raceResult.isPlayer()) {
                switch (raceResult.getPlace()) {
                    case 1:
                        placeString = "1st place!";
                        // Places 1 to 3 take their amount from the award values carried in
                        // RaceResults.
                        raceAward = raceResults.getFirstPlaceCoins();
                        break;
                    case 2:
                        placeString = "2nd place!";
                        raceAward = raceResults.getSecondPlaceCoins();
                        break;
                    case 3:
                        placeString = "3rd place!";
                        raceAward = raceResults.getThirdPlaceCoins();
                        break;
                    // Places 4 to 6 get a headline but no award, so raceAward stays 0.
                    case 4:
                        placeString = "4th place";
                        break;
                    case 5:
                        placeString = "5th place";
                        break;
                    case 6:
                        placeString = "6th place";
                        break;
                    default:
                        break;
                }
                // Sends the track name as label and the player's place as value.
                FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.GAME, AnalyticsHandler.Action.RACE_FINISHED, raceResults.getTrackType().getName(), Long.valueOf(raceResult.getPlace()));
            }
        }
        if (placeString != null) {
            Label label = new Label("Your result:   " + placeString, Assets.instance.skin, "default-font", "yellow");
            layer.add(label).row();
        }

        Table tblRes = new Table();
        tblRes.padTop(15);
        tblRes.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
        tblRes.columnDefaults(1).padRight(0).padLeft(0).padTop(0);
        tblRes.columnDefaults(2).padRight(0).padLeft(0).padTop(0);
        for (RaceResults.RaceResult raceResult : this.raceResults) {
            // Rows follow the iteration order of RaceResults, and the player's row is highlighted
            // in yellow.
            Label lbPlace = new Label(raceResult.getPlace() + ".   ", Assets.instance.skin, "default-font", raceResult.isPlayer() ? "yellow" : "white");
            Label lbTime = new Label(Misc.getTime(raceResult.getTime()), Assets.instance.skin, "fontTimer", raceResult.isPlayer() ? "yellow" : "white");
            Image imgCar = new Image(Assets.instance.assetCars.cars.get(raceResult.getCarType().getIndex()));
            // Rotating by -40 degrees around (20, 20), the centre of the 40-pixel cell set below,
            // tilts the car in place.
            imgCar.setOriginX(20);
            imgCar.setOriginY(20);
            imgCar.setRotation(-40.f);
            imgCar.setScaling(Scaling.fit);
            tblRes.add(lbPlace);
            tblRes.add(lbTime);
            tblRes.add(imgCar).top().padBottom(1).padTop(1).padLeft(10).size(40);
            tblRes.row();
        }
        layer.add(tblRes).row();
        Table tblCoins = new Table();
        tblCoins.padTop(15);
        tblCoins.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
        tblCoins.columnDefaults(1).padRight(0).padLeft(0).padTop(0);
        // The award line appears only for a single race; other contexts show just the gathered and
        // total coins.
        if (gameContext == GameContext.SINGLE_RACE) {
            tblCoins.add(new Label("Race award: ", Assets.instance.skin)).padRight(10).right();
            // A zero award, e.g. for 4th place or for a place the race did not pay, is shown as no
            // award.
            if (raceAward > 0) {
                tblCoins.add(new Label(Misc.formatCoinsCount(raceAward), Assets.instance.skin, "default-font", "yellow")).left();
            } else {
                tblCoins.add(new Label("- no award -", Assets.instance.skin, "default-font", "yellow")).left();
            }
            tblCoins.row();
        }
        tblCoins.add(new Label("Gathered coins: ", Assets.instance.skin)).padRight(10).right();
        tblCoins.add(new Label(Misc.formatCoinsCount(raceResults.getGatheredCoinsCount()), Assets.instance.skin, "default-font", "yellow")).left();
        tblCoins.row();
        tblCoins.add(new Label("Total coins: ", Assets.instance.skin)).padRight(10).right();
        tblCoins.add(new Label(String.valueOf(Misc.getTotalCoinsString()), Assets.instance.skin, "default-font", "yellow")).left();
        tblCoins.row();
        layer.add(tblCoins);

        return layer;
    }

    private Table buildRestartButtonLayer() {
        Table tbl = new Table();
        // bottom right - restart
        tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);
        btnRestart = new Button(Assets.instance.skin, "restart");
        tbl.add(btnRestart);
        btnRestart.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // Restart reuses the award amounts from RaceResults instead of recalculating them,
                // and saves no settings before starting.
                setNextScreenLoading(stage, new Runnable() {
                    public void run() {
                        game.setScreen(new GameScreen(game,
                                new GameParams(
                                        TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex),
                                        CarType.findByIndex(GamePreferences.getInstance().selectedCarIndex),
                                        gameContext,
                                        GhostMode.findByIndex(GamePreferences.getInstance().raceGhostMode),
                                        GamePreferences.getInstance().aiOpponentsCount,
                                        GamePreferences.getInstance().lapsCount,
                                        DifficultyLevel.findByIndex(GamePreferences.getInstance().difficultyLevel),
                                        AICarsType.findByIndex(GamePreferences.getInstance().aiCarsType),
                                        raceResults.getFirstPlaceCoins(),
                                        raceResults.getSecondPlaceCoins(),
                                        raceResults.getThirdPlaceCoins()
                                )
                        ), getLongScreenTransition());
                    }
                });
            }
        });
        return tbl;
    }

    @Override
    protected void onBackButtonPressed() {
        switch (gameContext) {
            case SINGLE_RACE:
                // A single race returns to the parameter screen, where the player can change
                // settings and see new awards before racing again.
                game.setScreen(new RaceParamsScreen(game, gameContext), getDefaultScreenTransition());
                break;
            case QUICK_RACE:
                game.setScreen(new PlayMenuScreen(game), getDefaultScreenTransition());
                break;
            case MULTIPLAYER_CLIENT:
                game.setScreen(new SelectCarScreen(game, gameContext), getDefaultScreenTransition());
                break;
            case MULTIPLAYER_SERVER:
                game.setScreen(new SelectTrackScreen(game, gameContext), getDefaultScreenTransition());
                break;
            default:
                // Any context not listed falls back to the main menu.
                game.setScreen(new MainMenuScreen(game), getDefaultScreenTransition());
                break;
        }
    }
}
