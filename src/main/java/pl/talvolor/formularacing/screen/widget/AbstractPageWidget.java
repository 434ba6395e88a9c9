/*
 * Base for the pages shown in a ChooseWidget: a Button whose up, down and over drawables are
 * nulled, so it shows only the content subclasses build in initialize.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import pl.talvolor.formularacing.miscs.Assets;

public abstract class  AbstractPageWidget extends Button {

	protected boolean locked = false;
	protected Integer stars = 0;
    protected String name;
    protected TextureRegion region;

	/**
	 * @param index
	 * @param name
	 * @param region
	 * @param locked
	 * @param stars
	 */
	public AbstractPageWidget(int index, String name, TextureRegion region, boolean locked, Integer stars) {
        super(Assets.instance.skin);
        ButtonStyle style = getStyle();
        style.down = null;
        style.up = null;
        style.over = null;
        this.name = name;
        this.region = region;
        this.locked = locked;
        this.stars = stars;

        // Runs after the fields above are set, so initialize can read name, region, locked and
        // stars.
        initialize();
        
        pad(0, 27, 0, 27);
	}

	/**
	 * @param index
	 * @param name
	 * @param region
	 * @param locked
	 */
	public AbstractPageWidget(int index, String name, TextureRegion region, boolean locked) {
        this(index, name, region, locked, null);
	}

    
    public void rebuild() {
    	// Rebuilding always marks the page unlocked, then rebuilds its children from scratch.
    	locked = false;
    	clearChildren();
    	initialize();
    }
    
    protected abstract void initialize();
}
