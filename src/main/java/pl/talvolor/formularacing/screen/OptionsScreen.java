/*
 * Shows the game's settings menu and keeps its widgets and the GamePreferences singleton in step.
 * Its widgets cover sound, music, vibration, detail level, control type and size, camera and the
 * FPS counter, plus buttons that reset settings or the user profile. rebuildStage must create the
 * widgets before show calls loadSettings, which copies stored values into them; only after that
 * does show attach listeners to the sound and music controls. Each such change, and leaving via
 * the back button, copies every widget back into preferences, saves them and notifies
 * MediaManager. The resettingOptions flag links the reset dialog to this save path so a reset is
 * not overwritten while widgets reload.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.MediaManager;
import pl.talvolor.formularacing.miscs.enums.CameraType;
import pl.talvolor.formularacing.miscs.enums.ControlSize;
import pl.talvolor.formularacing.miscs.enums.ControlType;
import pl.talvolor.formularacing.miscs.enums.DetailLevel;
import pl.talvolor.formularacing.trackresults.TrackResults;

/**
 * Game application options screen.
 */
public class OptionsScreen extends AbstractReturnableMenuScreen {

	@SuppressWarnings("unused")
	private static final String TAG = OptionsScreen.class.getName();

	// Stage actors
	private CheckBox chkSound;
	private Slider sldSound;
	private CheckBox chkMusic;
	private Slider sldMusic;
	private CheckBox chkVibrate;
	private SelectBox<DetailLevel> selDetailLevel;
	private SelectBox<ControlType> selControlType;
	private SelectBox<ControlSize> selControlSize;
	private SelectBox<CameraType> selCameraType;
	
	private CheckBox chkShowFpsCounter;

	private Button btnReset;
	private Button btnResetUserProfile;
	private CheckBox chkBox2dDebug;

	// Flags
	private boolean resettingOptions = false;

	public OptionsScreen(DirectedGame game) {
		super(game, "titleOptions");
	}

	/**
	 * Adds the options layer and then the reset-button layer to the inherited stack; a later stack
	 * child is drawn over earlier ones, so the reset button sits above the options.
	 */
	@Override
	protected void rebuildStage() {
		super.rebuildStage();

		Table layerOptions = buildOptionsLayer();
		Table buttonsLayer = buildResetButtonLayer();
		
		stack.add(layerOptions);
		stack.add(buttonsLayer);
	}

	/**
	 * Build layer of options select panel.
	 * 
	 * @return Table layer of select panels.
	 */
	private Table buildOptionsLayer() {
		// The layer is anchored at the top centre, and its three sub-tables are placed one per
		// row: audio, game settings, then debug.
		Table layer = new Table();
		layer.center().top().padTop(Const.CONTENT_TOP_SMALL_PAD);

		layer.add(buildAudioVibrateSettings()).row();
		layer.padBottom(15);
		layer.add(buildGameSettings()).row();
		layer.padBottom(15);
		layer.add(buildOptionsDebug()).row();
		return layer;
	}

	/**
	 * Build audio vibrate settings table.
	 */
	private Table buildAudioVibrateSettings() {
		Table tbl = new Table();

		tbl.row();
		// Rows fill three columns in order: checkbox, label, slider. The vibrate row has no slider
		// and leaves the third cell empty.
		tbl.columnDefaults(0).padRight(6).padTop(15);
		tbl.columnDefaults(1).padRight(15).padTop(10);
		tbl.columnDefaults(2).padRight(10).padTop(15);
		chkSound = new CheckBox("", Assets.instance.skin);
		tbl.add(chkSound);
		tbl.add(new Label("Sound", Assets.instance.skin));
		// The range is 0 to 1 in steps of 0.1, and saveSettings stores this value directly as the
		// volume.
		sldSound = new Slider(0f, 1f, 0.1f, false, Assets.instance.skin);
		tbl.add(sldSound).width(260);
		tbl.row();
		chkMusic = new CheckBox("", Assets.instance.skin);
		tbl.add(chkMusic);
		tbl.add(new Label("Music", Assets.instance.skin));
		sldMusic = new Slider(0f, 1f, 0.1f, false, Assets.instance.skin);
		tbl.add(sldMusic).width(260);
		tbl.row();
		chkVibrate = new CheckBox("", Assets.instance.skin);
		tbl.add(chkVibrate);
		tbl.add(new Label("Vibrate", Assets.instance.skin));
		tbl.row();
		return tbl;
	}

	/**
	 * Build game settings table
	 */
	private Table buildGameSettings() {
		Table tbl = new Table();

		// The label spans columns 0 and 1, so each select box added next lands in column 2.
		tbl.add(new Label("Detail level: ", Assets.instance.skin)).colspan(2).pad(8).right();

		// Set defaults for first column
		tbl.columnDefaults(0).padRight(6).padTop(15);

		// Set defaults for second column
		tbl.columnDefaults(1).padRight(15).padTop(10);

		// Set defaults for third column
		tbl.columnDefaults(2).padRight(10).padTop(15);

		selDetailLevel = new SelectBox<>(Assets.instance.skin);
		// Items follow the enum's values() order, and saveSettings stores the selected position in
		// this list rather than the constant itself.
		selDetailLevel.setItems(DetailLevel.values());
		tbl.add(selDetailLevel).width(240).padBottom(20).padLeft(10);

		tbl.row();
		tbl.add(new Label("Control type: ", Assets.instance.skin)).colspan(2).pad(8).right();
		selControlType = new SelectBox<>(Assets.instance.skin);
		selControlType.setItems(ControlType.values());
		tbl.add(selControlType).width(240).padBottom(20).padLeft(10);

		tbl.row();
		tbl.add(new Label("Control size: ", Assets.instance.skin)).colspan(2).pad(8).right();
		selControlSize = new SelectBox<>(Assets.instance.skin);
		selControlSize.setItems(ControlSize.values());
		tbl.add(selControlSize).width(240).padBottom(20).padLeft(10);

		tbl.row();
		tbl.add(new Label("Camera type: ", Assets.instance.skin)).colspan(2).pad(8).right();
		selCameraType = new SelectBox<>(Assets.instance.skin);
		selCameraType.setItems(CameraType.values());
		tbl.add(selCameraType).width(240).padBottom(20).padLeft(10);

		tbl.row();

		return tbl;
	}

	/**
	 * Build debug options settings table.
	 */
	private Table buildOptionsDebug() {
		Table tbl = new Table();
		// The single debug row holds the FPS checkbox, its label and the reset-profile button.
		tbl.columnDefaults(0).padRight(10).padTop(10).left();
		tbl.columnDefaults(1).padRight(10).padTop(5).left();
		tbl.columnDefaults(3).padRight(10).padTop(5).right();

		chkShowFpsCounter = new CheckBox("", Assets.instance.skin);
		tbl.add(chkShowFpsCounter).left();
		tbl.add(new Label("Show FPS", Assets.instance.skin)).padRight(20);

		btnResetUserProfile = new TextButton("Reset user profile", Assets.instance.skin);
		tbl.add(btnResetUserProfile).right().padLeft(20);
		// The button only opens the confirmation dialogs; nothing is deleted in this handler.
		btnResetUserProfile.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				onResetUserProfileClicked();
			}
		});
		tbl.row();
		
		return tbl;
	}

	/**
	 * Build reset button.
	 * 
	 * @return Built table.
	 */
	private Table buildResetButtonLayer() {
		Table tbl = new Table();
		tbl.bottom().right().padRight(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);
		btnReset = new Button(Assets.instance.skin, "reset");
		tbl.add(btnReset);
				
		btnReset.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// result receives the object given to button() or key(): true for Yes or Enter,
				// false for No or Escape, and only true resets.
				new Dialog("RESET SETTINGS", Assets.instance.skin, "dialog") {
					@Override
					protected void result(Object object) {
						// this = Dialog
						// object = true / false (btnYes.name / btnNo.name)
						if (object.equals(true)) {
							// The flag stays up while loadSettings pushes defaults into the
							// widgets. setChecked and setValue fire change events, and the
							// listeners would otherwise run saveSettings mid-load, saving a mix of
							// new and stale widget values over the defaults saved just above.
							resettingOptions = true;
							GamePreferences.getInstance().reset();
							GamePreferences.getInstance().save();
							loadSettings();
							resettingOptions = false;
						}
					}
				}.text("\n   Reset all settings to default values?  \n")
						.button("     Yes     ", true).button("      No      ", false).key(Keys.ENTER, true)
						.key(Keys.ESCAPE, false).show(OptionsScreen.this.stage).setMovable(false);
			}
		});
		
		return tbl;
	}

	/**
	 * Load GamePreferences.
	 */
	private void loadSettings() {
		// Copies each stored preference into its widget; the widget fields are null until
		// rebuildStage has built them.
		GamePreferences prefs = GamePreferences.getInstance();

		// Sound / Music / Vibrate
		chkSound.setChecked(prefs.sound);
		sldSound.setValue(prefs.volSound);
		chkMusic.setChecked(prefs.music);
		sldMusic.setValue(prefs.volMusic);
		chkVibrate.setChecked(prefs.vibrate);

		// Detail level
		selDetailLevel.setSelected(DetailLevel.findByIndex(prefs.detailsLevel));
		// Preferences hold list positions, and findByIndex turns each one back into the constant
		// to select.
		selCameraType.setSelected(CameraType.findByIndex(prefs.cameraType));
		selControlType.setSelected(ControlType.findByIndex(prefs.controlType));
		selControlSize.setSelected(ControlSize.findByIndex(prefs.controlSize));
		
		chkShowFpsCounter.setChecked(prefs.showFpsCounter);
	}

	/**
	 * Save current settings.
	 */
	private void saveSettings() {
		// Reads every widget, including those with no listener of their own, and persists them all
		// with one save call at the end.
		GamePreferences prefs = GamePreferences.getInstance();

		// Sound / Music / Vibrate
		prefs.sound = chkSound.isChecked();
		prefs.volSound = sldSound.getValue();
		prefs.music = chkMusic.isChecked();
		prefs.volMusic = sldMusic.getValue();
		prefs.vibrate = chkVibrate.isChecked();

		// Detail level
		prefs.detailsLevel = selDetailLevel.getSelectedIndex();
		prefs.cameraType = selCameraType.getSelectedIndex();
		prefs.controlType = selControlType.getSelectedIndex();
		prefs.controlSize = selControlSize.getSelectedIndex();
		
		prefs.showFpsCounter = chkShowFpsCounter.isChecked();

		// Save
		prefs.save();
	}
	
	/**
	 * Save and apply configuration.
	 */
	private void saveAndApplyConfiguration() {
		// During a reset the preferences already hold freshly saved defaults, so saving is skipped
		// and only the media update runs.
		if (!resettingOptions) {
			saveSettings();
		}

		// This still runs during a reset, so audio follows the restored sound and music settings.
		MediaManager.instance.onSettingsUpdated();
	}

	@Override
	public void show() {
		super.show();
		
		// Widgets are filled before the listeners below are attached, so this initial load
		// triggers no save.
		loadSettings();

		// Listeners
		// Sound / Music / Vibrate
		chkSound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				saveAndApplyConfiguration();
				// After saving, it plays the new-lap sound so the changed sound setting is heard
				// at once.
				MediaManager.instance.play(Assets.instance.sounds.newLap);
			}
		});
		sldSound.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				saveAndApplyConfiguration();
				MediaManager.instance.play(Assets.instance.sounds.newLap);
			}
		});
		chkMusic.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				saveAndApplyConfiguration();
			}
		});
		sldMusic.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				saveAndApplyConfiguration();
			}
		});
	}

	/**
	 * Handle reset user profile button event.
	 */
	protected void onResetUserProfileClicked() {
		// Data is wiped only after Yes is chosen in two dialogs in a row, and No or Escape at
		// either step closes without changes. The nested dialogs name OptionsScreen.this.stage
		// explicitly because they are built inside anonymous Dialog subclasses.
		new Dialog("RESET USER PROFILE", Assets.instance.skin, "dialog") {
			@Override
			protected void result(Object object) {
				// this = Dialog
				// object = true / false (btnYes.name / btnNo.name)
				if (object.equals(true)) {
					new Dialog("RESET USER PROFILE", Assets.instance.skin, "dialog") {
						@Override
						protected void result(Object object) {
							if (object.equals(true)) {
								// Clears the profile in GamePreferences and the results in
								// TrackResults, saving each, then sends a RESET_PROFILE analytics
								// event. The final dialog maps Ok, Enter and Escape all to true
								// and has no result handler, so it only informs.
								GamePreferences.getInstance().resetUserProfile();
								GamePreferences.getInstance().save();
								TrackResults.getInstance().reset();
								TrackResults.getInstance().saveToStore();
								FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU,
										AnalyticsHandler.Action.RESET_PROFILE);
								
								new Dialog("RESET USER PROFILE", Assets.instance.skin, "dialog")
								.text("\n   User data has been deleted.   \n   You can now play again whole game.   ")
								.button("      Ok      ", true).key(Keys.ENTER, true)	.key(Keys.ESCAPE, true).show(OptionsScreen.this.stage).setMovable(false);
							}
						}
					}.text("\n   Are you sure you want to reset user data?   \n   It is the last chance to change your mind.   \n")
					.button("     Yes     ", true).button("      No      ", false)
					.key(Keys.ENTER, true).key(Keys.ESCAPE, false)
					.show(OptionsScreen.this.stage).setMovable(false);
				}
			}
		}.text("\n   This option will delete all your in game   \n   progress. Unlocked cars, tracks and   \n   gained stars and coins will be lost.   \n   Do you want to continue?   \n")
		.button("     Yes     ", true).button("      No      ", false)
		.key(Keys.ENTER, true).key(Keys.ESCAPE, false)
		.show(stage).setMovable(false);
	}		

	/**
	 * Handle back button pressed event.
	 */
	@Override
	protected void onBackButtonPressed() {
		// Widgets without listeners, such as vibrate, detail level, control and camera choices and
		// the FPS checkbox, are persisted only here, and this happens before the base class
		// handles leaving the screen.
		saveAndApplyConfiguration();
		super.onBackButtonPressed();
	}
}
