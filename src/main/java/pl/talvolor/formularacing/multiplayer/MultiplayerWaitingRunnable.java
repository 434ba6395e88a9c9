package pl.talvolor.formularacing.multiplayer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Misc;

/**
 * Blocks its thread in a polling loop while hasWait() is true. Subclasses override hasWait,
 * onCancel and onFinishWaiting.
 */
public class MultiplayerWaitingRunnable implements Runnable {
	private volatile boolean canceled = false;
	private int delayTime = 100;
	private Stage stage;
	
	public MultiplayerWaitingRunnable(Stage stage) {
		this.stage = stage;
	}
	
	@Override
	public void run() {

		if (hasWait()) {
			final Dialog d = new Dialog("WAITING", Assets.instance.skin, "dialog") {
				protected void result(Object object) {
					// Setting canceled ends the polling loop below.
					canceled = true;
					hide();
					onCancel();
				}
			}.button("    Cancel    ", null).key(Keys.ENTER,
					null).key(Keys.ESCAPE, null);
			
			final Label label = new Label("\n   Waiting for other players... " + String.format("%3d", 0) + "   ", Assets.instance.skin);
			d.getContentTable().add(label).left().pad(10.0f);
			d.getContentTable().left();
			
			// The stage is drawn on the render thread, so the dialog is shown and its label
			// changed there.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					d.show(stage).setMovable(false);
				}
			});

			// poll until waiting is over or the user cancels, showing elapsed seconds
			long time = 0;
			while (hasWait() && !canceled) {
				Misc.delay(delayTime);
				time += delayTime;
				// Seconds appear only after the first full second. For example, 2500 ms shows "
				// 2".
				final String text = "\n   Waiting for other players... " + (time/1000 >= 1 ? String.format("%3d", time/1000) : "");
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						label.setText(text);
					}
				});
			}
			
		}
		// onFinishWaiting runs on the render thread, where a cancel is also made, and not after a
		// cancel, even one that came as hasWait() turned false.
		if (!hasWait()) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					if (!canceled)
						onFinishWaiting();
				}
			});
		}
	}
	
	public void onCancel() {
	}
	
	public void onFinishWaiting() {
	}
	
	public boolean hasWait() {
		return true;
	}
}
