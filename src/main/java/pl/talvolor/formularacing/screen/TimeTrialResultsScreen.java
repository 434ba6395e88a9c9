/*
 * Shows the outcome of a finished time-trial run and lets the player start it again. rebuildStage
 * lets the superclass build its part of the stage, then adds a results layer and a restart-button
 * layer to the inherited stack. The results layer pairs the thumbnail of the track chosen in
 * preferences with lap, time and coin figures from the TimeTrialResults given to the constructor.
 * Restarting and going back both pick the next screen from the current GamePreferences and the
 * gameContext given at construction.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.game.dto.TimeTrialResults;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.screen.widget.AbstractPageWidget;
import pl.talvolor.formularacing.screen.widget.SmallTrackWidget;
import pl.talvolor.formularacing.trackresults.TrackResults;

/**
 * The Class TimeTrialResultsScreen.
 */
public class TimeTrialResultsScreen extends AbstractReturnableMenuScreen {

	private static final String TAG = TimeTrialResultsScreen.class.getName();

	private Button btnRestart;
	private AbstractPageWidget track;
	private TimeTrialResults results;

	/**
	 * Instantiates a new time trial results screen.
	 *
	 * @param game the game
	 * @param results the results
	 * @param gameContext the game context
	 */
	public TimeTrialResultsScreen(DirectedGame game, TimeTrialResults results, GameContext gameContext) {
		// The third argument goes to the superclass as the title key.
		super(game, gameContext, "titleTimeTrialResults");
		this.results = results;
	}

	@Override
	protected void rebuildStage() {

		// The superclass builds its part of the stage before the two layers below are stacked onto
		// it.
		super.rebuildStage();

		Table layer = buildResultsLayer();
		layer.center().top().padTop(Const.CONTENT_TOP_SMALL_PAD);
		Table buttonsLayer = buildRestartButtonLayer();

		// Order matters: a Stack draws later children on top, so the button layer sits above the
		// results and gets touches first.
		stack.add(layer);
		stack.add(buttonsLayer);
	}

	private Table buildResultsLayer() {

		Table layer = new Table();

		// The track comes from the saved selection index, not from the results object.
		TrackType trackType = TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex);
		int index = trackType.getIndex();
		// Assumes the results map already holds an entry for the selected track; if get returned
		// null, reading .stars would fail.
		int stars = TrackResults.getInstance().getResults().get(trackType).stars;

		// Passing false for locked shows the thumbnail unlocked; it is laid out at 220×160 just
		// below.
		track = new SmallTrackWidget(index, trackType.getName(), Assets.instance.assetTrackThumbs.tracks.get(index), false, stars);

		layer.add(track).width(220).height(160).row();

		Table table = new Table();
		table.padTop(15);
		table.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
		table.columnDefaults(1).padRight(0).padLeft(0).padTop(0);

		// @formatter:off
		
		table.add(new Label("Finished laps: ", Assets.instance.skin)).padRight(10).right();
		table.add(new Label("" + results.getLapsCount(), Assets.instance.skin, "default-font", "yellow")).left();
		table.row();
		table.add(new Label("Total time: ", Assets.instance.skin)).padRight(10).right();
		table.add(new Label(results.getTotalTime(), Assets.instance.skin, "fontTimer", "yellow")).colspan(2);
		// A row padding of 15 splits the rows into three groups: laps and total time, best and
		// average lap, then coins.
		table.row().padTop(15);

		table.add(new Label("Best lap time: ", Assets.instance.skin)).padRight(10).right();
		table.add(new Label(results.getBestLapTime(), Assets.instance.skin, "fontTimer", "yellow")).left();
		table.row();
		table.add(new Label("Avarage lap time: ", Assets.instance.skin)).padRight(10).right();
		table.add(new Label(results.getAvarageLapTime(), Assets.instance.skin, "fontTimer", "yellow")).left();
		table.row().padTop(15);

		table.add(new Label("Gathered coins: ", Assets.instance.skin)).padRight(10).right();
		table.add(new Label(Misc.formatCoinsCount(results.getGatheredCoinsCount()), Assets.instance.skin, "default-font", "yellow")).left();
		table.row();
		table.add(new Label("Total coins: ", Assets.instance.skin)).padRight(10).right();
		// Unlike the other values, this total comes from Misc rather than from the results of this
		// run.
		table.add(new Label(String.valueOf(Misc.getTotalCoinsString()), Assets.instance.skin, "default-font", "yellow")).left();
		table.row();
		
		// @formatter:on

		layer.add(table);

		return layer;
	}

	private Table buildRestartButtonLayer() {

		Table tbl = new Table();

		// + Configure table rendered at bottom-right edge of screen
		tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);

		btnRestart = new Button(Assets.instance.skin, "restart");
		tbl.add(btnRestart);

		btnRestart.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// The new GameScreen is built inside the Runnable handed to setNextScreenLoading,
				// so preferences are read when it runs, not at click time.
				setNextScreenLoading(stage, new Runnable() {
					@Override
					public void run() {
						// Parameters are rebuilt from the current preferences (track, car, ghost
						// mode) plus the same gameContext, so the restart replays the selected
						// setup rather than anything stored in the results.
						game.setScreen(new GameScreen(game, new GameParams(TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex), CarType.findByIndex(GamePreferences.getInstance().selectedCarIndex), gameContext, GhostMode.findByIndex(GamePreferences.getInstance().timeTrialGhostMode))), getLongScreenTransition());
					}
				});
			}
		});

		return tbl;
	}

	/**
	 * Event when user pressed back button.
	 */
	@Override
	protected void onBackButtonPressed() {

		// A TIME_TRIAL context returns to track selection in that context; every other context
		// goes to the main menu.
		switch (gameContext) {

		case TIME_TRIAL:
			game.setScreen(new SelectTrackScreen(game, gameContext), getDefaultScreenTransition());
			break;

		default:
			game.setScreen(new MainMenuScreen(game), getDefaultScreenTransition());
			break;
		}
	}
}
