/*
 * Full-size page tile for a track. It shows the track name above a layered view made of a
 * selection background, the track image, up to three star icons and, for locked tracks, a lock
 * icon.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.formularacing.miscs.Assets;

public class TrackPageWidget extends AbstractPageWidget {

	/**
	 * Leaves the star count null, so no stars are shown.
	 */
	public TrackPageWidget(int index, String name, TextureRegion region, boolean locked) {
		this(index, name, region, locked, null);
	}
	
    public TrackPageWidget(int index, String name, TextureRegion region, boolean locked, Integer stars) {
        super(index, name, region, locked, stars);
    }

    @Override
    protected void initialize() {
        Label label = new Label(name, Assets.instance.skin);
        label.setFontScale(1f);
        label.setAlignment(Align.center);
        add(label);
        row();
        Container<Image> lockContainer = new Container<>();
        Image lockImage = new Image(Assets.instance.skin, "lock");
        Image background = new Image(Assets.instance.skin, "trackSelection");
        lockImage.setAlign(Align.center);
        lockContainer.setActor(lockImage);

        Image image = new Image(region);
        Container<Image> imgContainer = new Container<>();

        imgContainer.pad(16);
        imgContainer.padTop(5);
        imgContainer.padBottom(27);
        imgContainer.setActor(image);

        // Scaling.none draws the region at its own size inside the padded container, which has 16
        // at the sides, 5 on top and 27 at the bottom.
        image.setScaling(Scaling.none);


        Table starTable = new Table();
        starTable.bottom().right().pad(12);
        // Same star rule as the small tile: a filled icon for each earned star, greyed ones for
        // the rest, and none when stars is null. Here each icon is 45 by 45.
        if (stars != null) {
	        for (int i = 0; i < 3; ++ i) {
	        	if (stars > i) {
		        	starTable.add(new Image(Assets.instance.skin, "star")).width(45).height(45).pad(5);	        		
	        	} else {
		        	starTable.add(new Image(Assets.instance.skin, "starGreyed")).width(45).height(45).pad(5);	        		
	        	}
	        }
        }
        
        // Locked tiles put the background over the image and the lock on top; unlocked tiles keep
        // the background under the image and stars.
        if (locked) {
            stack(imgContainer, background, starTable, lockContainer);        	
        } else {
            stack(background, imgContainer, starTable);        	
        }

        // Names the actor after the track, the value that Group.findActor matches.
        setName(name);
    }
}
