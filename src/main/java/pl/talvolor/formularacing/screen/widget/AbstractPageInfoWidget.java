/*
 * Base for the info panels under the pages of a ChooseWidget: it keeps its constructor arguments,
 * fills itself through the subclass's addDetailedInfo, and can empty and refill itself so its
 * content reflects current game state.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import pl.talvolor.formularacing.miscs.Assets;

public abstract class  AbstractPageInfoWidget extends Table {

	protected boolean locked = false;
    protected ChooseWidget chooseWidget;
    protected int index;
	protected Integer totalCount;
	protected Integer extraCount;
    protected Integer toUnlockCount;
    protected Object[] details;

	/**
     * @param chooseWidget 
     * @param index 
     * @param locked 
     * @param totalCount 
     * @param extraCount 
     * @param toUnlockCount 
     * @param details 
	 */
	public AbstractPageInfoWidget(ChooseWidget chooseWidget, int index, boolean locked, int totalCount, int extraCount, Integer toUnlockCount, Object... details) {
        super(Assets.instance.skin);
        this.chooseWidget = chooseWidget;
    	this.index = index;
        this.locked = locked;
        this.totalCount = totalCount;
        this.extraCount = extraCount;
        this.toUnlockCount = toUnlockCount;
        this.details = details;
        
        // Called from the constructor, so a subclass implementation runs before that subclass's
        // own fields are assigned and may rely only on the details passed in.
        addDetailedInfo(details);
        
	}

	protected void rebuildAllInfos() {
		// Asks the owning ChooseWidget to rebuild every info registered with it.
		chooseWidget.rebuildAllInfos();
    }

	/**
	 * Clears the widget and adds the detailed info again.
	 */
	public void rebuild() {
		// clear() drops all children before the same stored details are laid out again.
		clear();
		addDetailedInfo(details);
	}

	/**
	 * @return the locked
	 */
	public boolean isLocked() {
		return locked;
	}

	public abstract void addDetailedInfo(Object... details);

    
}
