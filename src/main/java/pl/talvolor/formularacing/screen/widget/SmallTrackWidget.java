/*
 * Compact page tile for a track: the track image, with up to three star icons placed over its
 * bottom-right corner.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import pl.talvolor.formularacing.miscs.Assets;

public class SmallTrackWidget extends AbstractPageWidget {
    private static final float IMAGE_BORDER = 20f;

    public SmallTrackWidget(int index, String name, TextureRegion region, boolean locked, Integer stars) {
        super(index, name, region, locked, stars);
    }

    @Override
    protected void initialize() {
        Image image = new Image(region);
        Container<Image> imgContainer = new Container<>();

        // With IMAGE_BORDER at 20, the image is padded 8 on the sides, 3 on top and 14 at the
        // bottom.
        imgContainer.pad(0.4f * IMAGE_BORDER);
        imgContainer.padTop(0.15f * IMAGE_BORDER);
        imgContainer.padBottom(0.7f * IMAGE_BORDER);
        imgContainer.setActor(image);

        image.setScaling(Scaling.fit);


        Table starTable = new Table();
        starTable.bottom().right().pad(0.3f * IMAGE_BORDER);
        // A null star count shows no stars. Otherwise, stars = 2 gives two filled icons and one
        // greyed.
        if (stars != null) {
	        for (int i = 0; i < 3; ++ i) {
	        	if (stars > i) {
		        	starTable.add(new Image(Assets.instance.skin, "star")).width(30).height(30).pad(0.15f * IMAGE_BORDER);	        		
	        	} else {
		        	starTable.add(new Image(Assets.instance.skin, "starGreyed")).width(30).height(30).pad(0.15f * IMAGE_BORDER);	        		
	        	}
	        }
        }
        
        
        // The star table is passed after the image container, so it is layered above the image.
        stack(imgContainer, starTable);

        setName(name);
    }
}
