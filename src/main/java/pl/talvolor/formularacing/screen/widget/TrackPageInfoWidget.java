/*
 * Info panel for a track page: total laps, the best lap time with its car, the lap times needed
 * for one to three stars with their coin awards, and how many stars unlock the track.
 * addDetailedInfo reads the TrackResult from its first argument and builds the time rows through
 * addRowTable, which gives each row a label, a time and an image slot. getRequiredStarsInfo adds
 * the star totals last.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.trackresults.SingleResult;
import pl.talvolor.formularacing.trackresults.TrackResult;

public class TrackPageInfoWidget extends AbstractPageInfoWidget {
	
	public TrackPageInfoWidget(ChooseWidget chooseWidget, int index, boolean locked, int totalStars, int toUnlockCount, TrackResult trackResult) {
		super(chooseWidget, index, locked, totalStars, 0, toUnlockCount, trackResult);
	}

	@Override
	public void addDetailedInfo(Object... args) {
		TrackResult trackResult = (TrackResult)args[0];
		
		// args[0] must be a non-null TrackResult, because its trackType and attempts are read
		// directly.
		TrackType trackType = trackResult.trackType;
		
		Label label = new Label("Total laps: " + trackResult.attempts, Assets.instance.skin);
		add(label).padTop(10).row();
		padTop(5);
		Table t = new Table();
		t.columnDefaults(0).right().padRight(6);
		t.columnDefaults(1).left();
		t.columnDefaults(2).left();
	

		// With no recorded results the row is still added, showing "n/a" and an empty image slot.
		if (trackResult != null && trackResult.results.size > 0) {
			SingleResult result = trackResult.results.get(0);
			addRowTable(t, "Best lap time:", result.time, result.carType, true, true);
		} else 
			addRowTable(t, "Best lap time:", null, null, true, true);

		add(t);
		row();
		
		Table tbl = new Table();
		tbl.padTop(15);
		tbl.columnDefaults(0).right().padRight(6);
		tbl.columnDefaults(1).left();
		// Each threshold row shows the coin award in its label and the star time; no car slot size
		// is reserved for these rows.
		addRowTable(tbl, "3 stars (+" + Misc.formatCoinsCount(trackType.getAwardThreeStar()) + " coins):", trackResult.trackType.getTimeThreeStarLong(), null, false, false);
		addRowTable(tbl, "2 stars (+" + Misc.formatCoinsCount(trackType.getAwardTwoStar()) + " coins):", trackResult.trackType.getTimeTwoStarLong(), null, false, false);
		addRowTable(tbl, "1 star (+" + Misc.formatCoinsCount(trackType.getAwardOneStar()) + " coins):", trackResult.trackType.getTimeOneStarLong(), null, false, false);
		add(tbl).row();
		
		padTop(15);
		add(getRequiredStarsInfo());

	}
	
	

	/**
	 * Appends one row of three cells to tbl: the label, the time, and a car image or an empty
	 * placeholder.
	 */
	private void addRowTable(Table tbl, String label, Long timeLong, CarType carType, boolean imgPadding, boolean rowPadding) {
		Label lb;
		Label lbTime;
		Image imgCar = null;
		String time = "n/a";
		
		// A null time is shown as "n/a".
		if (timeLong != null) {
			time = Misc.getTime(timeLong);
		} 
		
		if (carType != null) {
			imgCar = getCarImage(carType);
		}
			
		lb = new Label(label, Assets.instance.skin);
		tbl.add(lb);
		lbTime = new Label(time, Assets.instance.skin, "fontTimer", "yellow");
		tbl.add(lbTime);
		
		// imgPadding reserves a 40 by 40 slot, so rows without a car keep the width and height of
		// rows with one.
		if (imgCar != null) {
			tbl.add(imgCar).size(40);
		} else if (imgPadding) {
			tbl.add(new Label("", Assets.instance.skin)).size(40);
		} else {
			tbl.add(new Label("", Assets.instance.skin));
		}
		// row().padTop(10) sets the top padding for the cells of the row that follows, not the row
		// just filled.
		if (rowPadding) {
			tbl.row().padTop(10);			
		} else {
			tbl.row();
		}
		
	}

	
	
	protected Actor getRequiredStarsInfo() {
		VerticalGroup vGroup = new VerticalGroup();

        vGroup.addActor(new Label("Total stars: " + totalCount, Assets.instance.skin));

        // The clamp keeps the remaining count between 0 and toUnlockCount. With 12 required and 7
        // earned it shows "12 (5 more)"; with 15 earned it shows "12 (Unlocked!)".
        int leftStarsToUnlock = MathUtils.clamp(toUnlockCount - totalCount, 0, toUnlockCount);
        String requiredStars = toUnlockCount + (leftStarsToUnlock <= 0 ? " (Unlocked!)" : " (" + leftStarsToUnlock + " more)");

        Label label = new Label("Required stars: " + requiredStars, Assets.instance.skin);
        vGroup.addActor(label);

        return vGroup;
	}
	
    private Image getCarImage(CarType carType) {
        Image imgCar = new Image(Assets.instance.assetCars.cars.get(carType.getIndex()));
        // Rotates the car -40 degrees about (20, 20), the center of the 40 by 40 cell it is given.
        imgCar.setOriginX(20);
        imgCar.setOriginY(20);
        imgCar.setRotation(-40f);
        imgCar.setScaling(Scaling.fit);
        return imgCar;
    }

}
