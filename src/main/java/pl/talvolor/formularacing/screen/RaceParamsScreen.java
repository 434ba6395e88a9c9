/*
 * Lets the player set race parameters before a race and previews the coin awards for the top three
 * places. Difficulty and AI car type are held in two select boxes and reach GamePreferences only
 * through saveSettings. The +/- buttons change the opponents and laps counts directly on the
 * shared GamePreferences instance. Any change to these four values reruns calculateAwards, which
 * also reads the track and car chosen earlier from preferences and stores the three award amounts
 * in fields. The Go button saves the settings and starts a GameScreen with those amounts, and the
 * back button saves and returns to track selection.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.game.dto.GameParams;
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

public class RaceParamsScreen extends AbstractReturnableMenuScreen {
    @SuppressWarnings("unused")
    private static final String TAG = RaceParamsScreen.class.getName();

    private SelectBox<DifficultyLevel> selDifficultyLevel;
    private SelectBox<AICarsType> selAICarsType;
    private TextButton btnIncLapsCount;
    private TextButton btnDecLapsCount;
    private Label txtLapsCount;
    private TextButton btnDecAiOpponentsCount;
    private TextButton btnIncAiOpponentsCount;
    private Label txtAiOpponentsCount;
    private Label firstPlaceAward, secondPlaceAward, thirdPlaceAward, raceAwards;
    /**
     * Award amounts from the latest calculateAwards run; the Go button hands them to GameParams,
     * so they must be current when it is pressed. A value of 0 means that place is not paid.
     */
    private int firstPlaceCoins = 0, secondPlaceCoins = 0, thirdPlaceCoins = 0;
    private Button btnGo;

    /**
     * Shared by both select boxes, so any change of selection refreshes the award preview.
     */
    private ChangeListener raceParamsChangeListener = new ChangeListener() {
        @Override
        public void changed(ChangeListener.ChangeEvent event, Actor actor) {
            calculateAwards();
        }
    };

    public RaceParamsScreen(final DirectedGame game, final GameContext gameContext) {
        super(game, gameContext, "titleRaceParams");
    }

    @Override
    protected void rebuildStage() {
        super.rebuildStage();

        // build all layers
        Table layerOptions = buildRaceParamsLayer();
        Table buttonsLayer = buildGoButtonLayer();
        // The options layer is added first and the Go layer after it, so the button sits on top of
        // the content in the stack.
        stack.add(layerOptions);
        stack.add(buttonsLayer);
    }

    private Table buildRaceParamsLayer() {
        Table layer = new Table();
        layer.center().top().padTop(Const.CONTENT_TOP_STANDARD_PAD);
        layer.add(buildRaceParams()).row();
        // Blank label used as a spacer row below the parameters.
        layer.add(new Label("  ", Assets.instance.skin)).row();
        return layer;
    }

    private Table buildRaceParams() {
        Table table = new Table();

        // The three amount labels start empty and are filled by calculateAwards.
        raceAwards = new Label("Awards:", Assets.instance.skin);
        table.add(raceAwards).row();
        Table awardsTable = new Table();
        awardsTable.padLeft(70);
        awardsTable.columnDefaults(0).right();
        // The amount column has a fixed width of 150, so the rows stay aligned when the amount
        // text changes length.
        awardsTable.columnDefaults(1).width(150).left().padLeft(10);
        awardsTable.add(new Label("1st place:", Assets.instance.skin));
        firstPlaceAward = new Label("", Assets.instance.skin, "default-font", "yellow");
        awardsTable.add(firstPlaceAward);
        awardsTable.row();
        awardsTable.add(new Label("2nd place:", Assets.instance.skin));
        secondPlaceAward = new Label("", Assets.instance.skin, "default-font", "yellow");
        awardsTable.add(secondPlaceAward);
        awardsTable.row();
        awardsTable.add(new Label("3rd place:", Assets.instance.skin));
        thirdPlaceAward = new Label("", Assets.instance.skin, "default-font", "yellow");
        awardsTable.add(thirdPlaceAward);
        awardsTable.row();
        awardsTable.add(new Label("  ", Assets.instance.skin)).row();

        // difficulty options
        Table optionsTable = new Table();

        optionsTable.add(new Label("Difficulty level: ", Assets.instance.skin)).colspan(2).pad(8).right();
        this.selDifficultyLevel = new SelectBox<DifficultyLevel>(Assets.instance.skin);
        // The selected index of this box is what calculateAwards passes to findByIndex and what
        // saveSettings stores.
        selDifficultyLevel.setItems(DifficultyLevel.values());
        selDifficultyLevel.addListener(raceParamsChangeListener);
        optionsTable.add(selDifficultyLevel).colspan(4).width(240).padBottom(20).padLeft(10);
        optionsTable.row();

        // AI cars type options
        optionsTable.add(new Label("AI opponents cars: ", Assets.instance.skin)).colspan(2).pad(8).right();
        this.selAICarsType = new SelectBox<AICarsType>(Assets.instance.skin);
        selAICarsType.setItems(AICarsType.values());
        selAICarsType.addListener(raceParamsChangeListener);
        optionsTable.add(selAICarsType).colspan(4).width(240).padBottom(20).padLeft(10);
        optionsTable.row();

        // opponents count
        optionsTable.add(new Label("AI opponents count: ", Assets.instance.skin)).colspan(2).pad(8).right();
        btnDecAiOpponentsCount = new TextButton("   -    ", Assets.instance.skin);
        optionsTable.add(btnDecAiOpponentsCount).left();
        // Shows the preference value itself rather than a screen field, because the buttons below
        // edit GamePreferences directly.
        txtAiOpponentsCount = new Label(Misc.asCenteredText(GamePreferences.getInstance().aiOpponentsCount), Assets.instance.skin);
        optionsTable.add(txtAiOpponentsCount).center();
        btnIncAiOpponentsCount = new TextButton("   +    ", Assets.instance.skin);
        optionsTable.add(btnIncAiOpponentsCount).right();
        btnDecAiOpponentsCount.addListener(new ChangeListener () {
            public void changed (ChangeListener.ChangeEvent event, Actor actor) {
                // Keeps at least one opponent; at 1 the press does nothing and the preview is not
                // recalculated.
                if (GamePreferences.getInstance().aiOpponentsCount > 1) {
                    GamePreferences.getInstance().aiOpponentsCount--;
                    txtAiOpponentsCount.setText(Misc.asCenteredText(GamePreferences.getInstance().aiOpponentsCount));
                    calculateAwards();
                }
            }
        });
        btnIncAiOpponentsCount.addListener(new ChangeListener () {
            public void changed (ChangeListener.ChangeEvent event, Actor actor) {
                // Caps opponents at 5. The count also decides whether 2nd and 3rd places are paid
                // in calculateAwards.
                if (GamePreferences.getInstance().aiOpponentsCount < 5) {
                    GamePreferences.getInstance().aiOpponentsCount++;
                    txtAiOpponentsCount.setText(Misc.asCenteredText(GamePreferences.getInstance().aiOpponentsCount));
                    calculateAwards();
                }
            }
        });
        optionsTable.row();

        // laps count
        optionsTable.add(new Label("Laps count: ", Assets.instance.skin)).colspan(2).pad(8).right();
        btnDecLapsCount = new TextButton("   -    ", Assets.instance.skin);
        optionsTable.add(btnDecLapsCount).left();
        txtLapsCount = new Label(Misc.asCenteredText(GamePreferences.getInstance().lapsCount), Assets.instance.skin);
        optionsTable.add(txtLapsCount).center();
        btnIncLapsCount = new TextButton("   +    ", Assets.instance.skin);
        optionsTable.add(btnIncLapsCount).right();
        btnDecLapsCount.addListener(new ChangeListener () {
            public void changed (ChangeListener.ChangeEvent event, Actor actor) {
                // Keeps at least one lap; at the bound the press is ignored.
                if (GamePreferences.getInstance().lapsCount > 1) {
                    GamePreferences.getInstance().lapsCount--;
                    txtLapsCount.setText(Misc.asCenteredText(GamePreferences.getInstance().lapsCount));
                    calculateAwards();
                }
            }
        });
        btnIncLapsCount.addListener(new ChangeListener () {
            public void changed (ChangeListener.ChangeEvent event, Actor actor) {
                // Caps laps at Const.RACE_PARAMS_MAX_LAPS_COUNT.
                if (GamePreferences.getInstance().lapsCount < Const.RACE_PARAMS_MAX_LAPS_COUNT) {
                    GamePreferences.getInstance().lapsCount++;
                    txtLapsCount.setText(Misc.asCenteredText(GamePreferences.getInstance().lapsCount));
                    calculateAwards();
                }
            }
        });
        optionsTable.row();

        table.add(awardsTable);
        table.row();
        table.add(new Label("  ", Assets.instance.skin)).row();
        table.row();
        table.add(optionsTable);

        return table;
    }

    /**
     * Combines the track and car (by preference index), the current select-box choices and the
     * opponents and laps counts into one float base. From it, the three awards are derived as
     * truncated multiples of 5 with fixed minimums. With every multiplier at 1, 5 opponents and 5
     * laps, base is 0.75 * 5 * 5 = 18.75, giving 18*5 = 90, (int)11.25*5 = 55 and (int)5.625*5 =
     * 25 coins.
     */
    private void calculateAwards() {
        TrackType trackType = TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex);
        CarType carType = CarType.findByIndex(GamePreferences.getInstance().selectedCarIndex);
        // Difficulty and AI car type are read from the widgets, not from preferences, because the
        // latest choice is only stored once saveSettings runs.
        DifficultyLevel difficultyLevel = DifficultyLevel.findByIndex(selDifficultyLevel.getSelectedIndex());
        AICarsType aiCarsType = AICarsType.findByIndex(selAICarsType.getSelectedIndex());
        int opponentsCount = GamePreferences.getInstance().aiOpponentsCount;
        int lapsCount = GamePreferences.getInstance().lapsCount;

        // award base as a product of all multipliers
        float base = 0.75f * trackType.getAwardMultiplier()
                * carType.getAwardMultiplier()
                * difficultyLevel.getAwardMultiplier()
                * aiCarsType.getAwardMultiplier()
                * (float) Math.sqrt(opponentsCount * 5)
                * (float) Math.sqrt(lapsCount * 5);

        // Casting before multiplying by 5 rounds down to a multiple of 5, with a floor of 15. With
        // all multipliers at 1, one opponent and one lap, base 3.75 gives 3*5 = 15.
        firstPlaceCoins = Math.max((int)(1.00f * base) * 5, 15);
        if (firstPlaceCoins < 15) {
            firstPlaceCoins = 15;
        }
        // Second place is paid only with at least two opponents, otherwise 0; its floor is 10.
        secondPlaceCoins = opponentsCount > 1 ? Math.max((int)(0.60f * base) * 5, 10) : 0;
        // Keeps second place at least 5 coins below first.
        if (opponentsCount > 1 && secondPlaceCoins >= firstPlaceCoins) {
            secondPlaceCoins = firstPlaceCoins - 5;
        }
        // Third place needs at least three opponents, has a floor of 5 and is then kept 5 below
        // second.
        thirdPlaceCoins = opponentsCount > 2 ? Math.max((int)(0.30f * base) * 5, 5) : 0;
        if (opponentsCount > 2 && thirdPlaceCoins >= secondPlaceCoins) {
            thirdPlaceCoins = secondPlaceCoins - 5;
        }
        firstPlaceAward.setText(Misc.formatCoinsCount(firstPlaceCoins) + " coins");
        // A zero amount is shown as no award rather than as 0 coins.
        if (secondPlaceCoins > 0) {
            secondPlaceAward.setText(Misc.formatCoinsCount(secondPlaceCoins) + " coins");
        } else {
            secondPlaceAward.setText(" - no award -");
        }
        if (thirdPlaceCoins > 0) {
            thirdPlaceAward.setText(Misc.formatCoinsCount(thirdPlaceCoins) + " coins");
        } else {
            thirdPlaceAward.setText(" - no award -");
        }
    }

    private Table buildGoButtonLayer() {
        Table tbl = new Table();
        // bottom right - go
        tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);
        btnGo = new Button(Assets.instance.skin, "go");
        tbl.add(btnGo);
        btnGo.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, Actor actor) {
                // The Runnable runs through setNextScreenLoading. saveSettings must come first
                // because the difficulty and AI car type passed below are read back from
                // preferences, not from the select boxes.
                setNextScreenLoading(stage, new Runnable() {
                    public void run() {
                        saveSettings();
                        // Track, car and ghost mode come from preferences set elsewhere; the award
                        // amounts are the fields last filled by calculateAwards.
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
                                        firstPlaceCoins, secondPlaceCoins, thirdPlaceCoins
                                )
                        ), getLongScreenTransition());
                    }
                });
            }
        });
        return tbl;
    }

    /**
     * Restores the stored select-box choices; the select boxes must already exist, so
     * buildRaceParams has to have run.
     */
    private void loadSettings() {
        GamePreferences prefs = GamePreferences.getInstance();
        selDifficultyLevel.setSelected(DifficultyLevel.findByIndex(prefs.difficultyLevel));
        selAICarsType.setSelected(AICarsType.findByIndex(prefs.aiCarsType));
    }

    /**
     * Copies the two select-box indexes into preferences and calls save.
     */
    private void saveSettings() {
        GamePreferences prefs = GamePreferences.getInstance();
        prefs.difficultyLevel = selDifficultyLevel.getSelectedIndex();
        prefs.aiCarsType = selAICarsType.getSelectedIndex();
        prefs.save();
    }

    @Override
    public void show() {
        // loadSettings and calculateAwards dereference widgets that only buildRaceParams assigns,
        // so the stage must be built before they run.
        super.show();
        loadSettings();
        // Recalculates explicitly so the labels are filled even when loadSettings leaves both
        // selections unchanged and no change event fires.
        calculateAwards();
    }

    @Override
    protected void onBackButtonPressed() {
        // Saving before leaving keeps the difficulty and AI car choices for the next visit.
        saveSettings();
        game.setScreen(new SelectTrackScreen(game, gameContext), getDefaultScreenTransition());
    }
}
