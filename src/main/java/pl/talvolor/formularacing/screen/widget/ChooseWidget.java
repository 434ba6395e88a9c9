/*
 * Builds a paged chooser: left and right arrows around a PagedScrollPane with a mask image over
 * it, and below them a slot showing the info panel of the current page. Pages and infos are added
 * in pairs, and change looks up the info by the same index as the page. A start index set through
 * initAtIndex is applied by a delayed action that scrolls there and then swaps the info in; change
 * fades the old info out before fading the new one in.
 */
package pl.talvolor.formularacing.screen.widget;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.formularacing.miscs.Assets;

/**
 * The Class ChooseWidget.
 */
public class ChooseWidget extends Table {

	Array<AbstractPageInfoWidget> infos = new Array<AbstractPageInfoWidget>();
	private Integer initIndex = null;

	PagedScrollPane scrollPane;
	Button leftButton;
	Button rightButton;
	Container<Actor> infoContainer;

	/**
	 * Instantiates a new choose widget.
	 *
	 * @param skin the skin
	 */
	public ChooseWidget(final Skin skin) {
		super(skin);

		padBottom(0);

		scrollPane = new PagedScrollPane(skin, this);

		Stack stack = new Stack();

		stack.add(scrollPane);

		Image image = new Image(Assets.instance.assetUI.chooserMask);
		stack.add(image);
		// The mask lies on top of the scroll pane; disabling touch lets drags and taps reach the
		// pane beneath.
		image.setTouchable(Touchable.disabled);

		leftButton = new Button(skin, "left");
		leftButton.pad(0);
		add(leftButton).padLeft(0).padRight(0);

		add(stack).width(310).height(280).pad(0);

		rightButton = new Button(skin, "right");
		add(rightButton).padRight(0).padLeft(0);

		row();
		add();
		infoContainer = new Container<Actor>();
		add(infoContainer);
		// Starts with an empty label so change has a current actor to fade out on the first swap.
		infoContainer.setActor(new Label("", skin));
		infoContainer.padBottom(0);
		row();
		add(new Label(" ", skin));
		row();
		add();

		leftButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				int selectedIndex = scrollPane.getSelectedPageIndex();
				// Both arrows clamp at the ends: on a pane of 5 pages, left does nothing at index
				// 0 and right does nothing at index 4.
				if (selectedIndex > 0) {
					scrollPane.scrollToPage(selectedIndex - 1);
				}
			}
		});

		rightButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {

				int selectedIndex = scrollPane.getSelectedPageIndex();
				if (selectedIndex < scrollPane.getSize() - 1) {
					scrollPane.scrollToPage(selectedIndex + 1);
				}
			}
		});

		// After 0.35 s this action polls each frame, returning false until initAtIndex has set an
		// index, then scrolls there once and finishes.
		addAction(Actions.sequence(Actions.delay(0.35f), new Action() {

			@Override
			public boolean act(float delta) {

				if (ChooseWidget.this.initIndex != null) {

					scrollToPage(initIndex);
					return true;

				} else {
					ChooseWidget.this.initIndex = null;
					return false;
				}
			}

		}));
	}

	/**
	 * Sets the fling time.
	 *
	 * @param flingTime the fling time
	 */
	public void setFlingTime(float flingTime) {
		scrollPane.setFlingTime(flingTime);
	}

	/**
	 * Adds Page with Info.
	 *
	 * @param page the page
	 * @param info the info
	 */
	public void addPage(AbstractPageWidget page, AbstractPageInfoWidget info) {
		scrollPane.addPage(page);
		infos.add(info);
	}

	/**
	 * Rebuild all infos.
	 */
	public void rebuildAllInfos() {

		for (AbstractPageInfoWidget info : infos) {
			info.rebuild();
		}
	}

	/**
	 * Initializes to selected page index.
	 *
	 * @param index the page index
	 */
	public void initAtIndex(int index) {
		initIndex = index;
	}

	private void scrollToPage(final int index) {

		scrollPane.scrollToPage(index);
		// The info swap waits 0.5 s so it follows the scroll instead of starting with it.
		scrollPane.addAction(Actions.sequence(Actions.delay(0.5f), new Action() {

			@Override
			public boolean act(float delta) {

				change(index);

				return true;
			}

		}));
	}

	public void setPageSpacing(float pageSpacing) {
		scrollPane.setPageSpacing(pageSpacing);
	}

	public int getSelectedIndex() {
		return scrollPane.getSelectedPageIndex();
	}

	void change(int index) {
		final AbstractPageInfoWidget newInfo = infos.get(index);
		// A swap still pending from an earlier change gives way to this one.
		infoContainer.getActor().clearActions();

		if (!infoContainer.getActor().equals(newInfo)) {

			newInfo.clearActions();
			// A zero-length fade-out plus act(1f) makes the new info fully transparent at once,
			// before it is placed in the slot.
			newInfo.addAction(Actions.fadeOut(0f));
			newInfo.act(1f);

			if (infoContainer.getActor() != null) {
				infoContainer.getActor().addAction(Actions.sequence(Actions.fadeOut(0.2f), new Action() {

					@Override
					public boolean act(float delta) {

						// Runs only once the 0.2 s fade-out has finished, so the new info enters
						// while the old one is invisible.
						infoContainer.setActor(newInfo);
						newInfo.addAction(Actions.fadeIn(0.5f));
						return false;
					}

				}));
			}
		} else {
			// Same info again: a fade-out cleared above may have left it partly transparent, so it
			// is faded back in.
			newInfo.addAction(Actions.fadeIn(0.5f));
		}
	}

}
