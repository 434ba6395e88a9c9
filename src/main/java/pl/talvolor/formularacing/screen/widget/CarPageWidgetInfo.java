/*
 * Fills a car's info panel with its stats and an unlock area, and handles the purchase. The
 * constructor passes the CarType as the only detail, which addDetailedInfo reads back;
 * getUnlockCarInfo shows either the price with a buy button or an unlocked note. A confirmed
 * purchase unlocks the car in the stored user data, saves it, rebuilds every info panel and
 * rebuilds the linked car page so its lock disappears.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class CarPageWidgetInfo extends AbstractPageInfoWidget {

	protected AbstractPageWidget carPageWidget;

	/**
     * @param chooseWidget 
     * @param carPageWidget 
     * @param level 
     * @param skin 
     * @param locked 
     * @param totalStars 
     * @param extraStars 
     * @param starsToUnlock 
     * @param carType 
	 */
	public CarPageWidgetInfo(ChooseWidget chooseWidget, AbstractPageWidget carPageWidget, int level, Skin skin, boolean locked, int totalStars, int extraStars, int starsToUnlock, CarType carType) {
        super(chooseWidget, level, locked, totalStars, extraStars, starsToUnlock, carType);
		// Assigned only after super returns, so it is still null while the constructor's
		// addDetailedInfo runs; it is read only inside the buy confirmation, which happens later.
		this.carPageWidget = carPageWidget;
	}

	/**
	 * Adds the detailed info.
	 *
	 * @param details the details, first one is the car type
	 */
	public void addDetailedInfo(Object... details) {

		// details[0] must be a CarType, as the constructor ensures.
		CarType carType = (CarType)details[0];

		Table tbl = new Table();
		tbl.padTop(5);
		// Labels are right-aligned and values left-aligned, meeting at a 6-pixel gap.
		tbl.columnDefaults(0).right().padRight(6);
		tbl.columnDefaults(1).left();

		tbl.add(new Label("Power:", Assets.instance.skin));
		tbl.add(new Label(carType.getPower() + " KM", Assets.instance.skin, "default-font", "yellow"));
		tbl.row();

		tbl.add(new Label("Max speed:", Assets.instance.skin));
		tbl.add(new Label(carType.getMaxSpeed() + " km/h", Assets.instance.skin, "default-font", "yellow"));
		tbl.row();

		tbl.add(new Label("Steering:", Assets.instance.skin));
		tbl.add(new Label(Misc.getSteeringText(carType.getMaxWheelAngle()), Assets.instance.skin, "default-font", "yellow"));
		tbl.row();

		tbl.add(new Label("Drifting:", Assets.instance.skin));
		tbl.add(new Label(Misc.getDriftingText(carType.getDriftFactor()), Assets.instance.skin, "default-font", "yellow"));
		tbl.row();

		add(tbl).row();

		add(getUnlockCarInfo(carType));
	}

	/**
	 * @return the table with the car price or unlock state and the buy button
	 */
	protected Actor getUnlockCarInfo(final CarType carType) {

		Table tbl = new Table();
		tbl.pad(0).padTop(10);
		tbl.columnDefaults(0).center();
		tbl.columnDefaults(1).right().pad(0).padLeft(2);

		VerticalGroup vGroup = new VerticalGroup();
		if (Misc.isCarLocked(carType))
			vGroup.addActor(new Label("Price: " + Misc.formatCoinsCount(carType.getPrice()) + " coins", Assets.instance.skin));

		else
			vGroup.addActor(new Label("Car unlocked!", Assets.instance.skin));

		vGroup.addActor(new Label("Total coins: " + Misc.getTotalCoinsString(), Assets.instance.skin));

		tbl.add(vGroup);

		// Locked cars get the buy button; unlocked ones get a blank 10×80 label so the row keeps
		// the same 80-pixel height.
		if (Misc.isCarLocked(carType)) {

			final TextButton buyButton = new TextButton("Buy\ncar!", Assets.instance.skin);
			buyButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {

					// Coins and price are read at click time, so earlier purchases are taken into
					// account.
					int totalCoins = Misc.getTotalCoins();
					int price = carType.getPrice();
					// An equal balance is enough: with 500 coins and a price of 500 the test is
					// false and the confirmation opens.
					if (price > totalCoins) {

						new Dialog("BUY CAR", Assets.instance.skin, "dialog").text("\n   You don't have enough coins. Choose other   \n   car and gain more coins to buy this one.   \n").button("      Ok      ", null).key(Keys.ENTER, null).key(Keys.ESCAPE, null).show(buyButton.getStage()).setMovable(false);
					}

					else {

						new Dialog("BUY CAR", Assets.instance.skin, "dialog") {

							@Override
							protected void result(Object object) {

								// Yes and Enter pass true; No and Escape pass false, which closes
								// the dialog without changes.
								if (object.equals(true)) {

									// The unlock is saved before the panels are redrawn, so the
									// rebuilt infos read the new state.
									TrackResults.getInstance().getGameUserData().unlockCar(carType);
									TrackResults.getInstance().saveToStore();

									rebuildAllInfos();
									carPageWidget.rebuild();
								}
							}
						}.text("\n   Do you want to buy this car?   \n").button("     Yes     ", true).button("      No      ", false).key(Keys.ENTER, true).key(Keys.ESCAPE, false).show(buyButton.getStage()).setMovable(false);
					}
				}
			});

			tbl.add(buyButton).size(120, 80);
		} else {

			tbl.add(new Label(" ", Assets.instance.skin)).size(10, 80);
		}

		return tbl;
	}
}
