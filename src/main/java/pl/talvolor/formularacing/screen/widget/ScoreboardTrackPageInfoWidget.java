/*
 * Info panel for a track's scoreboard page, showing the total lap count and a ranked list of best
 * laps. Each row gives the place, the time and the car used. addDetailedInfo reads the rows from
 * the TrackResult passed as its first argument, fills an inner three-column table and adds that
 * table to this widget.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.trackresults.SingleResult;
import pl.talvolor.formularacing.trackresults.TrackResult;

public class ScoreboardTrackPageInfoWidget extends AbstractPageInfoWidget {

    /**
     * Caps the list at five rows even when the result store allows more.
     */
    private static final float MAX_RESULTS = 5f;

    public ScoreboardTrackPageInfoWidget(ChooseWidget chooseWidget, int index, boolean locked, int totalStars, int toUnlockCount, TrackResult trackResult) {
        super(chooseWidget, index, locked, totalStars, 0, toUnlockCount, trackResult);
    }

    @Override
    public void addDetailedInfo(Object... args) {
        Table table = new Table();
        // The first argument must be a TrackResult; any further arguments are not read.
        TrackResult trackResult = (TrackResult) args[0];

        // Zeroes side and top padding in all three columns.
        table.columnDefaults(0).padRight(0).padLeft(0).padTop(0);
        table.columnDefaults(1).padRight(0).padLeft(0).padTop(0);
        table.columnDefaults(2).padRight(0).padLeft(0).padTop(0);

        Label label = new Label("Total laps: " + trackResult.attempts, Assets.instance.skin);
        table.add(label).colspan(3);
        table.row();
        row();

        label = new Label("Best laps: ", Assets.instance.skin);
        table.add(label).colspan(3);
        table.row();
        row();

        // The row count is the smaller of MAX_RESULTS_PER_TRACK and five. Places without a result
        // still get a row showing "n/a".
        for (int row = 0; row < TrackResult.MAX_RESULTS_PER_TRACK && row < MAX_RESULTS; row++) {
            Label lbPlace;
            Label lbTime;
            Image imgCar = null;
            String time = "n/a";

            if (trackResult != null && trackResult.results.size > row) {
                SingleResult result = trackResult.results.get(row);
                time = Misc.getTime(result.time);
                // Picks the car texture by the car type's index and rotates it -40 degrees about
                // (20, 20), the center of its 40 by 40 cell.
                imgCar = new Image(Assets.instance.assetCars.cars.get(result.carType.getIndex()));
                imgCar.setOriginX(20);
                imgCar.setOriginY(20);
                imgCar.setRotation(-40f);
                imgCar.setScaling(Scaling.fit);
            }

            lbPlace = new Label((row + 1) + ". ", Assets.instance.skin);
            lbTime = new Label(time, Assets.instance.skin, "time");

            table.add(lbPlace);
            table.add(lbTime);
            if (imgCar != null) {
                table.add(imgCar).top().padBottom(1).padTop(1).padLeft(10).size(40);
            } else {
                // An empty label 40 high keeps rows without a car as tall as rows with one.
                label = new Label("", Assets.instance.skin);
                table.add(label).top().padBottom(1).padTop(1).padLeft(10).height(40);
            }

            table.row();
        }
        add(table).row();
    }

}
