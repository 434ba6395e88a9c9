/*
 * Builds a car page: a spinning car picture over a background frame, or, when locked, the frame
 * drawn over the car with a lock image on top.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.formularacing.miscs.Assets;

public class CarPageWidget extends AbstractPageWidget {

	/**
	 * @param index
	 * @param name
	 * @param region
	 * @param locked
	 */
	public CarPageWidget(int index, String name, TextureRegion region, boolean locked) {
        this(index, name, region, locked, null);
	}

	/**
	 * @param index
	 * @param name
	 * @param region
	 * @param locked
	 * @param stars
	 */
	public CarPageWidget(int index, String name, TextureRegion region, boolean locked, Integer stars) {
        super(index, name, region, locked, stars);
	}

	@Override
	protected void initialize() {

        Container<Image> lockContainer = new Container<Image>();
        Image lockImage = new Image(Assets.instance.skin, "lock");
        lockContainer.center();
        lockContainer.setActor(lockImage);

        
        Container<Image> bgContainer = new Container<Image>();
        Image background = new Image(Assets.instance.skin, "carSelection");
        // The frame is 250×250, larger than the 200×200 car area, so it surrounds the car.
        bgContainer.width(250).height(250);
        bgContainer.center();
        bgContainer.setActor(background);

        
        Image imgCar = new Image(region);

        Container<Image> imgContainer = new Container<Image>();
        // The origin (100, 100) is the centre of the 200×200 area the container gives the image,
        // so the rotation below spins it in place.
        imgCar.setOriginX(100);
		imgCar.setOriginY(100);
        imgCar.setScaling(Scaling.fit);
        imgContainer.width(200).height(200);
        imgContainer.center();
        imgContainer.setActor(imgCar);
        
		Table starTable = new Table();
        starTable.bottom().right();

		// A Stack draws later children on top, so this order alone decides whether the background
		// covers the car and whether the lock shows.
		if (locked) {
            stack(imgContainer, bgContainer, starTable, lockContainer);
		} else {
            stack(bgContainer, imgContainer, starTable);
		}
        
		
		// One full turn every 5 seconds, repeated forever; rebuild creates a fresh image with its
		// own action.
		imgCar.addAction(Actions.forever(Actions.rotateBy(360f, 5)));

		setName(name);
	}
	
}
