/*
 * Shows a non-movable loading dialog centred on the given stage. The Runnable body and the waiting
 * hooks do nothing, and hasWait always returns true.
 */
package pl.talvolor.formularacing;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import pl.talvolor.formularacing.miscs.Assets;

public class LoadingWaitingRunnable implements Runnable {
	Label label = null;
	private Stage stage = null;

	public LoadingWaitingRunnable(Stage stage) {
		super();
		this.stage = stage;
	}

	/**
	 * Show loading layout
	 */
	public void showDialog() {
		Dialog dialog = new Dialog("LOADING...", Assets.instance.skin, "dialog");

		label = new Label("\n   Please wait. Loading...    \n\n", Assets.instance.skin);

		dialog.getContentTable().add(label).left().pad(10);
		dialog.getContentTable().left();
		dialog.show(stage, null).setMovable(false);
		// show packs the dialog, so its size is known here. Rounding keeps it on whole pixels; for
		// example, a stage 800 wide and a dialog 300 wide give x = 250.
		dialog.setPosition(Math.round((stage.getWidth() - dialog.getWidth()) / 2), Math.round((stage.getHeight() - dialog.getHeight()) / 2));	
	}
	
	@Override
	public void run(){
	}
	
	public boolean hasWait() {
		return true;
	}
	
	public void onCancel() {
		return;
	}

	public void onFinishWaiting() {
	}
}
