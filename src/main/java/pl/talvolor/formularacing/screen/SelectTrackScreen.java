/*
 * Builds the track-selection menu: a paged chooser with one page per stored track result, and a
 * bottom-right button. Each page's lock state comes from comparing the stars a track needs with
 * the player's total. Pressing the button on a locked track shows a dialog. Otherwise it stores
 * the track index and either opens the race-parameters screen for a single race, or hands a
 * Runnable to setNextScreenLoading that starts the game screen. For a multiplayer server, that
 * Runnable first fills the shared MultiplayerController fields with track, laps, player count and
 * car.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.game.dto.GameParams;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.GameContext;
import pl.talvolor.formularacing.miscs.enums.GhostMode;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.multiplayer.MultiplayerController;
import pl.talvolor.formularacing.screen.widget.AbstractPageWidget;
import pl.talvolor.formularacing.screen.widget.ChooseWidget;
import pl.talvolor.formularacing.screen.widget.TrackPageInfoWidget;
import pl.talvolor.formularacing.screen.widget.TrackPageWidget;
import pl.talvolor.formularacing.trackresults.TrackResult;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class SelectTrackScreen extends AbstractReturnableMenuScreen {

	private static final String TAG = SelectTrackScreen.class.getName();
	
	private ChooseWidget trackChooser;
	private Button btnGoNext;
	
	/**
	 * Read when the chooser is built; it decides each page's lock state and is sent as the
	 * analytics value.
	 */
	private int totalStars;
	
	public SelectTrackScreen(DirectedGame game, GameContext gameContext) {
		super(game, gameContext, "titleSelectTrack");
	}
	
	@Override
	protected void rebuildStage() {
		super.rebuildStage();

		Table selectTrackLayer = buildSelectTrackLayer();
		selectTrackLayer.center().top().padTop(Const.CONTENT_TOP_SMALL_PAD);
		
		Table buttonsLayer = buildGoButtonLayer();
		
		this.stack.add(selectTrackLayer);
		this.stack.add(buttonsLayer);

	}
	
	private Table buildSelectTrackLayer(){
		Table layer = new Table();	
		layer.center();
		
		layer.add(buildSelectTrackComponent());
		layer.row();
		
		return layer;
	}
	
	private Table buildSelectTrackComponent(){
		Table layer = new Table();
				
		trackChooser = new ChooseWidget(Assets.instance.skin);
		trackChooser.setFlingTime(.1f);
		trackChooser.setPageSpacing(25);
		
		totalStars = Misc.getTotalStars(); 
		
		// Pages follow the iteration order of the stored results, each keyed by its track's index.
		for ( TrackResult trackResult: TrackResults.getInstance().getResults().values()) {
			int index = trackResult.trackType.getIndex();
			int trackToFinishToUnlock =  Misc.getStarsToUnlockTrack(trackResult.trackType);
			// A track is locked only while its requirement exceeds the total: needing 12 stars
			// with 12 unlocks it, with 11 it stays locked.
			boolean locked = (trackToFinishToUnlock > totalStars);
			// The thumbnail is looked up by track index, and the page also shows the stars already
			// earned on that track.
			AbstractPageWidget trackWidget = new TrackPageWidget(index, trackResult.trackType.getName(), Assets.instance.assetTrackThumbs.tracks.get(index), locked, trackResult.stars);
			trackChooser.addPage(trackWidget, new TrackPageInfoWidget(trackChooser, index, locked, totalStars, trackToFinishToUnlock, trackResult));
		}
		
		layer.add(trackChooser).expand().fill();
		
		//Select currently saved track
		trackChooser.initAtIndex( GamePreferences.getInstance().selectedTrackIndex );
		
		return layer;
	}
	
	private Table buildGoButtonLayer(){
		Table tbl = new Table();
		tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);
		
		// A single race shows "next" because race parameters are chosen on a further screen; every
		// other context shows "go".
		btnGoNext = new Button(Assets.instance.skin, (gameContext == GameContext.SINGLE_RACE) ? "next" : "go");
		tbl.add(btnGoNext);
		
		btnGoNext.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The button's check goes through Misc.isTrackLocked; a locked track is logged and
				// shown a modal dialog that Enter or Escape also closes.
				if (isLocked()){
					FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.TRACK_LOCKED_SELECTED, getSelectedTrack().getName(), Long.valueOf(totalStars));
					Dialog warnLocked = new Dialog("TRACK LOCKED", Assets.instance.skin, "dialog")
					.text("\n   Track is still locked. Get more stars   \n   on other tracks to unlock this one.   \n")
					.button("      Ok      ", null)
					.key(com.badlogic.gdx.Input.Keys.ENTER, null)
					.key(com.badlogic.gdx.Input.Keys.ESCAPE, null);
					warnLocked.show(stage).setMovable(false);
				} else {
					FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.TRACK_SELECTED, getSelectedTrack().getName(), Long.valueOf(totalStars));
					// Must run before the Runnable below, which reads selectedTrackIndex back from
					// the preferences rather than from the chooser.
					storeSelectedData();																			
					if (gameContext == GameContext.SINGLE_RACE) {
						game.setScreen(new RaceParamsScreen(game, gameContext), getDefaultScreenTransition());
					} else {
						
						// Every context but a single race starts the race through
						// setNextScreenLoading, which receives the Runnable that picks the game
						// screen.
						setNextScreenLoading(stage, new Runnable() {
							
							@Override
							public void run() {
								switch (gameContext) {
									case SINGLE_RACE: 
										game.setScreen(new RaceParamsScreen(game, gameContext), getDefaultScreenTransition());
										break;
									case MULTIPLAYER_SERVER:
										// The server fixes the shared race setup: the track from
										// the preferences, laps from that track, and exactly two
										// players. It also sets its own car, so the game gets one
										// opponent (2-1) and no ghost.
										MultiplayerController.trackType = TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex);
										MultiplayerController.lapsCount = MultiplayerController.trackType.getLaps();
										MultiplayerController.totalPlayersCount = 2;
										MultiplayerController.setMyCarType( CarType.findByIndex( GamePreferences.getInstance().selectedCarIndex ));
										game.setScreen(new GameScreen(game, new GameParams(MultiplayerController.trackType, MultiplayerController.getMyCar().carType, gameContext, GhostMode.NONE, MultiplayerController.totalPlayersCount-1, MultiplayerController.lapsCount)), getLongScreenTransition());
										
										break;
									// Time trial and other contexts build the race from the stored
									// track, car and ghost-mode indices, each turned back into its
									// enum by findByIndex.
									default: game.setScreen(new GameScreen(game, new GameParams(TrackType.findByIndex(GamePreferences.getInstance().selectedTrackIndex), CarType.findByIndex(GamePreferences.getInstance().selectedCarIndex), gameContext, GhostMode.findByIndex(getGhostMode()))), getLongScreenTransition());	
								}
							}
						});
						
						
					}					
				} 
				
			}
		});
		return tbl;
	}
	
	/**
	 * Same context split as SelectCarScreen: TIME_TRIAL and NONE read the time-trial field, and
	 * all others read the race field.
	 */
	private int getGhostMode(){
		switch(gameContext){
			case TIME_TRIAL:
			case NONE: 
				return GamePreferences.getInstance().timeTrialGhostMode;
			default:
				return GamePreferences.getInstance().raceGhostMode;
		}
	}	
	
	@Override
	protected void onBackButtonPressed() {
		// Going back returns to car selection in the same context.
		game.setScreen(new SelectCarScreen(game, gameContext), getDefaultScreenTransition());
		
	}
	
	private TrackType getSelectedTrack(){
		return TrackType.findByIndex(trackChooser.getSelectedIndex());
	}
	
	private boolean isLocked(){
		return Misc.isTrackLocked(TrackType.findByIndex( trackChooser.getSelectedIndex() ));
	}
	
	/**
	 * Saves the chosen index only for an unlocked track and reports whether it saved.
	 */
	private boolean storeSelectedData(){
		if (!isLocked()){
			GamePreferences.getInstance().selectedTrackIndex = trackChooser.getSelectedIndex();
			return true;
		} else {
			return false;
		}
	}
}
