/*
 * Shows one swipeable page per track result inside a ChooseWidget, each page paired with an info
 * widget. A track counts as locked when the stars it needs exceed the player's total stars, and
 * that flag goes to both the page and its info widget. After all pages are added, the chooser
 * opens at the track index stored in the preferences.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.screen.widget.AbstractPageWidget;
import pl.talvolor.formularacing.screen.widget.ChooseWidget;
import pl.talvolor.formularacing.screen.widget.ScoreboardTrackPageInfoWidget;
import pl.talvolor.formularacing.screen.widget.TrackPageWidget;
import pl.talvolor.formularacing.trackresults.TrackResult;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class LeaderboardScreen extends AbstractReturnableMenuScreen {
	private static final String TAG = LeaderboardScreen.class.getName();

	private ChooseWidget trackChooser;

	
	public LeaderboardScreen(DirectedGame game) {
		super(game,"titleLeaderboard");
	}

	@Override
	protected void rebuildStage() {
		super.rebuildStage();

		Table layerTrackResults = buildSelectTrackLayer();

		stack.add(layerTrackResults);
	}
	
	private Table buildSelectTrackLayer() {
		Table layer = new Table();
		layer.center().top().padTop(Const.CONTENT_TOP_SMALL_PAD);

		layer.add(buildSelectTrackComponent());
		layer.row();
		
		return layer;
	}

	private Table buildSelectTrackComponent() {
		Table layer = new Table();

		trackChooser = new ChooseWidget(Assets.instance.skin);
		trackChooser.setFlingTime(0.1f);
		trackChooser.setPageSpacing(25);

		// Read once before the loop, so every track is judged against the same total.
		int totalStars = Misc.getTotalStars();
		for (TrackResult trackResult : TrackResults.getInstance().getResults().values()) {
			int index = trackResult.trackType.getIndex();
			int trackToFinishToUnlock = Misc.getStarsToUnlockTrack(trackResult.trackType);
			
			// Strictly greater: with 4 total stars, a track needing 4 is unlocked and one needing
			// 6 is locked.
			boolean locked = trackToFinishToUnlock > totalStars;	
			// The track type's index gives both the page id and its thumbnail in the assets list.
			AbstractPageWidget trackWidget = new TrackPageWidget(index, 
					trackResult.trackType.getName(), 
					Assets.instance.assetTrackThumbs.tracks.get(index), 
					locked, 
					trackResult.stars);
			trackChooser.addPage(
					trackWidget, 
					new ScoreboardTrackPageInfoWidget(trackChooser, index, locked, 
							totalStars, trackToFinishToUnlock, trackResult));
		}
		
		layer.add(trackChooser).expand().fill();
		// Runs after all pages are added, so the stored index can refer to any of them.
		trackChooser.initAtIndex(GamePreferences.getInstance().selectedTrackIndex);
		return layer;
	}
	
}
