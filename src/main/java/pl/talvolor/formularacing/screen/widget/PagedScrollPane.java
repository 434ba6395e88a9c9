/*
 * Horizontal scroll pane that lays out fixed-size pages in a single row of a content table, and
 * snaps to a page once the user stops panning, dragging or flinging. On each frame, act recomputes
 * which page sits under a probe point near the left of the view. It reports any new non-negative
 * index to the ChooseWidget. The probe is placed using pageSpacing and pageSize, while snapping
 * and scrollToPage(int) use the pages' laid-out positions and widths.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class PagedScrollPane extends ScrollPane {
    /**
     * Holds every page as a cell in one row, and is the pane's only widget.
     */
    private Table content;
    /**
     * True once a pan, drag or fling has been seen and no snap has followed it yet.
     */
    private boolean wasPanDragFling = false;
    private float pageSpacing = 40;
    /**
     * Used only to place the selection probe half a page to the right of the scroll offset.
     */
    private float pageSize = 336f;
    /**
     * selected is recomputed each frame and may be -1. prevSelected keeps the last non-negative
     * index reported, so passing over a gap between pages fires no change.
     */
    private int selected = -1;
    private int prevSelected = -1;

    private ChooseWidget chooseWidget;

    public PagedScrollPane(Skin skin, ChooseWidget chooseWidget) {
        super(null);
        this.chooseWidget = chooseWidget;
        setup();
    }

    private void setup() {
        content = new Table();
        // Cells start 40 apart, the same as the pageSpacing default; setPageSpacing rewrites both.
        content.defaults().space(40);

        super.setWidget(content);
    }

    public void addPage(Actor page) {
        // Every page gets a 310 by 280 cell, and setWidth later overrides the cell width.
        content.add(page).expandY().fillY().size(310, 280);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        selected = getSelectedPageIndex();
        //Notify if selected page has changed
        if (selected != prevSelected && selected >= 0) {
            prevSelected = selected;
            notifyChange(selected);
        }


        // Snaps once, on the first frame after all motion has stopped; the else branch rearms the
        // flag while motion goes on.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;

            scrollToPage();
        }
        else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }

    /**
     * Ignores outside replacements, so the content table that setup installs through
     * super.setWidget stays in place.
     */
    @Override
    public void setWidget(Actor widget) {
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);

        if (content != null) {
            // Stretches every existing page cell to the pane's new width, then invalidates so the
            // table lays out again.
            for (Cell<Actor> cell : content.getCells()) {
                cell.width(width);
            }
            content.invalidate();
        }
    }

    public int getSize() {
        return content.getChildren().size;
    }

    public void setPageSpacing(float pageSpacing) {
        this.pageSpacing = pageSpacing;

        if (content != null) {
        	// The defaults cover pages added later, and the loop covers cells already present.
        	content.defaults().space(pageSpacing);
        	
            for (Cell<Actor> cell : content.getCells()) {
                cell.space(pageSpacing);
            }
            content.invalidate();
        }
    }
    
    public Actor getSelectedPage() {
    	float scrollX = getScrollX();
    	// With default values the probe sits at scrollX + 20 + 168 = scrollX + 188.
    	scrollX += pageSpacing / 2 + pageSize / 2;
    	 	
        Array<Actor> pages = content.getChildren();
        Actor ret = null;
        if (pages.size > 0) {
        	for (Actor a : pages) {
        		float pageX = a.getX();
        		float pageWidth = a.getWidth();
        		// Takes the first page whose span contains the probe; ret stays null when the
        		// probe lands in a gap.
        		if ((scrollX >= pageX) && (scrollX <= pageX + pageWidth)) {
        			ret = a;
        			break;
        		}
        	}
        }
    	return ret;
    }

    public int getSelectedPageIndex() {
        Actor a = getSelectedPage();
        // Gives -1 when getSelectedPage returns null.
        return content.getChildren().indexOf(a, false);
    } 

    /**
     * index must lie in 0..size-1, since Array.get throws otherwise.
     */
    public void scrollToPage(int index) {
        float x = 0;
        float width = 0;
        float height = 0;
        Actor target;
        Array<Actor> pages = content.getChildren();
        target = pages.get(index);

        if (pages.size > 0 && target != null) {
            // Sums width plus spacing of the pages before the target. For pages 310 wide with
            // spacing 40, index 2 gives x = 700 and width 350.
            for (Actor a : pages) {
                height = a.getHeight();
                width = a.getWidth() + pageSpacing;

                if (target.equals(a)) {
                    break;
                }

                x += width;
            }
        }
        // Asks the pane to bring that rectangle into view.
        scrollTo(x, 0, width, height);
    }

    // Snaps the scroll position to the page nearest the current scroll offset
    private void scrollToPage() {
        float width = getWidth();
        float scrollX = getScrollX();
        float maxX = getMaxX();

        // Leaves the pane alone when it is already at either end.
        if (scrollX >= maxX || scrollX <= 0) {
            return;
        }

        Array<Actor> pages = content.getChildren();
        float pageX = 0;
        float pageWidth = 0;

        if (pages.size > 0) {
            for (Actor a : pages) {
                pageX = a.getX();
                pageWidth = a.getWidth();

                // Stops at the first page whose midpoint lies right of the scroll offset; if none
                // does, the last page is used.
                if (scrollX < (pageX + pageWidth * 0.5)) {
                    break;
                }
            }

            // Centers the chosen page in the view. A 400-wide pane and a page at x 350 of width
            // 310 give 350 - 45 = 305, which is then clamped to 0..maxX.
            setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2f, 0, maxX));
        }
    }

    private void notifyChange(int to) {
        chooseWidget.change(to);
    }

}
