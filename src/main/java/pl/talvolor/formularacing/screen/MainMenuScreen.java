/*
 * Main menu whose buttons slide in from the right when the screen is shown and slide back out
 * before it switches screens. rebuildStage builds the logo, a button column with a row of round
 * buttons, and a bottom-left quit button, then pushes the sliding parts off-screen. show and the
 * navigation handlers call showMenuButtons to animate them and toggle touch input. Play may first
 * ask the player to rate the game or to sign in to game services, storing the answers in
 * GamePreferences, before it opens the play menu. Back and quit both open a quit confirmation.
 */
package pl.talvolor.formularacing.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import pl.talvolor.formularacing.DirectedGame;
import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.handlers.ActionHandler;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class MainMenuScreen extends AbstractMenuScreen {
	private static final String TAG = MainMenuScreen.class.getName();

	// move objects
	private float distance = Const.VIEWPORT_GUI_WIDTH;

	// elements
	private Image imgHorizontalLogo;
	private Button btnPlay;
	private Button btnOptions;
	private Button btnQuit;
	private Button btnLeaderboard;
	private Button btnAchievements;
	private Button btnShare;
	private Button btnHelp;
	private Button btnRateIt;
	/**
	 * Groups the rate, help and share buttons so they slide together as one actor.
	 */
	private Table roundButtonsTable;

	public MainMenuScreen(DirectedGame game) {
		super(game);
	}

	@Override
	protected void rebuildStage() {
		super.rebuildStage();

		Table layerObjects = buildObjectsLayer();
		Table layerControls = buildControlsLayer();
		Table layerQuit = buildQuitButtonLayer();

		layerObjects.center().top();
		stack.add(layerObjects);
		stack.add(layerControls);
		stack.add(layerQuit);

		// shift the buttons off-screen so showMenuButtons can slide them in
		btnPlay.addAction(Actions.moveBy(distance, 0, 0.000001f));
		btnOptions.addAction(Actions.moveBy(distance, 0, 0.000001f));
		btnLeaderboard.addAction(Actions.moveBy(distance, 0, 0.000001f));
		btnAchievements.addAction(Actions.moveBy(distance, 0, 0.000001f));
		roundButtonsTable.addAction(Actions.moveBy(distance, 0, 0.000001f));
	}

	@Override
	public void show() {
		super.show();
		// Undoes the off-screen shift from rebuildStage by sliding each part left by the same
		// distance.
		showMenuButtons(true);
	}
	
	@Override
	protected void showHideAds() {
		// The main menu hides ads rather than showing them.
		FormulaRacingMain.adMobHandler.hideAds();
	}


	@Override
	public void hide() {
		super.hide();
	}

	private Table buildObjectsLayer() {
		Table layer = new Table();
		imgHorizontalLogo = new Image(Assets.instance.skin, "horizontalLogo");
		layer.add(imgHorizontalLogo).center().top().padTop(20f);
		return layer;
	}

	protected Table buildQuitButtonLayer() {
		Table tbl = new Table();
		tbl.bottom().left().padLeft(Const.NAVIGATION_PAD_HORIZONTAL).padBottom(Const.NAVIGATION_PAD_VERTICAL);

		btnQuit = new Button(Assets.instance.skin, "quit");

		btnQuit.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onQuitClicked();
			}

		});

		tbl.add(btnQuit);
		return tbl;
	}

	/**
	 * Moves the button column in (visible) or out and switches touch input on the buttons. Each
	 * part moves by distance over 0.75s with swing easing after a staggered delay of 0.2s times
	 * its position, so play starts at 0.2s and the round-button row at 1.0s, finishing at 1.75s.
	 */
	private void showMenuButtons(boolean visible) {
		float moveDuration = 0.75f;
		Interpolation moveEasing = Interpolation.swing;
		float delay = 0.2f;

		float moveX = distance * (visible ? -1 : 1);
		// Always zero, so the movement is horizontal in both directions.
		float moveY = 0 * (visible ? 1 : -1);
		final Touchable touchEnabled = visible ? Touchable.enabled
				: Touchable.disabled;

		btnPlay.addAction(Actions.sequence(Actions.delay(1f * delay),
				Actions.moveBy(moveX, moveY, moveDuration, moveEasing)));
		btnOptions.addAction(Actions.sequence(Actions.delay(2f * delay),
				Actions.moveBy(moveX, moveY, moveDuration, moveEasing)));
		btnLeaderboard.addAction(Actions.sequence(Actions.delay(3f * delay),
				Actions.moveBy(moveX, moveY, moveDuration, moveEasing)));
		btnAchievements.addAction(Actions.sequence(Actions.delay(4f * delay),
				Actions.moveBy(moveX, moveY, moveDuration, moveEasing)));
		roundButtonsTable.addAction(Actions.sequence(Actions.delay(5f * delay),
				Actions.moveBy(moveX, moveY, moveDuration, moveEasing)));
		
		// When showing, touch is enabled after delay + moveDuration = 0.95s. When hiding, the
		// sequence has no delay, so touch is disabled at once and the buttons cannot be pressed
		// while sliding out.
		SequenceAction seq = Actions.sequence();
		if (visible)
			seq.addAction(Actions.delay(delay + moveDuration));
		seq.addAction(Actions.run(new Runnable() {
			@Override
			public void run() {
				// The quit button is not listed, so it stays touchable throughout; the round
				// buttons are switched one by one rather than through their table.
				btnPlay.setTouchable(touchEnabled);
				btnOptions.setTouchable(touchEnabled);
				btnLeaderboard.setTouchable(touchEnabled);
				btnAchievements.setTouchable(touchEnabled);
				btnRateIt.setTouchable(touchEnabled);
				btnHelp.setTouchable(touchEnabled);
				btnShare.setTouchable(touchEnabled);
			}
		}));

		// Runs on the stage, separately from the per-button move actions.
		stage.addAction(seq);
	}

	private Table buildControlsLayer() {
		Table layer = new Table();
		layer.center();

		// A label of blank lines serves as vertical spacing above the play button.
		Label label = new Label("  \n  \n  ", Assets.instance.skin);
		layer.add(label);
		layer.row();

		btnPlay = new Button(Assets.instance.skin, "play");
		layer.add(btnPlay);
		btnPlay.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onPlayClicked();
			}

		});
		layer.row();

		btnOptions = new Button(Assets.instance.skin, "options");
		layer.add(btnOptions);
		btnOptions.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onOptionsClicked();
			}

		});
		layer.row();

		btnLeaderboard = new Button(Assets.instance.skin, "leaderboard");
		layer.add(btnLeaderboard);
		btnLeaderboard.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onScoreboardClicked();
			}

		});
		layer.row();

		btnAchievements = new Button(Assets.instance.skin, "achievements");
		layer.add(btnAchievements);
		btnAchievements.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onAchievementsClicked();
			}

		});
		layer.row();

		// A row of spaces serves as a spacer row before the round buttons.
		Label labelRoundButton = new Label(
				"                          ",
				Assets.instance.skin);
		layer.add(labelRoundButton);
		layer.row();

		roundButtonsTable = new Table();

		btnRateIt = new Button(Assets.instance.skin, "rateIt");
		roundButtonsTable.add(btnRateIt);
		btnRateIt.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onRateItClicked();
			}

		});
		
		btnHelp = new Button(Assets.instance.skin, "help");
		roundButtonsTable.add(btnHelp);
		btnHelp.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onHelpClicked();
			}

		});

		btnShare = new Button(Assets.instance.skin, "share");
		btnShare.left();
		roundButtonsTable.add(btnShare);
		btnShare.addListener(new ChangeListener() {

			public void changed(ChangeEvent event, Actor actor) {
				onShareClicked();
			}

		});

		layer.add(roundButtonsTable);
		layer.row();

		return layer;
	}

	private void onPlayClicked() {
		// Three cases in priority order: the rate question once total attempts reach the stored
		// threshold, then a sign-in question, otherwise straight to the play menu. Every answer in
		// the first two cases ends by hiding the buttons and opening the play menu.
		if (Misc.getTotalAttempts() >= GamePreferences.getInstance().showRateItQuestionLaps) {
			FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.RATE_QUESTION);
			new Dialog("RATE GAME", Assets.instance.skin, "dialog") {
				protected void result(Object object) {
					// Button result objects are the label strings themselves, so these comparisons
					// need the exact padded text passed to button() and key() below.
					if (object.equals("      Now     ")) {
						// Now sets the threshold to Integer.MAX_VALUE so the attempts check can no
						// longer pass; only the first rating also calls saveToStore on the track
						// results and sets rated.
						GamePreferences.getInstance().showRateItQuestionLaps = Integer.MAX_VALUE;
						if (!GamePreferences.getInstance().rated) {
							TrackResults.getInstance().saveToStore();
							GamePreferences.getInstance().rated = true;
						}
						GamePreferences.getInstance().save();
						FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.RATE_FROM_QUESTION);
						Gdx.net.openURI("https://play.google.com/store/apps/details?id=pl.talvolor.formularacing");
					}
					else if (object.equals("     Later    ")) {
						// Later postpones the question: with 50 attempts and an increment of 20,
						// it is next asked at 70 attempts.
						GamePreferences.getInstance().showRateItQuestionLaps = Misc.getTotalAttempts() + Const.SHOW_RATE_IT_QUESTION_LAPS_INC;
						GamePreferences.getInstance().save();
					} else if (object.equals("    Never    ")) {
						// Never disables the question like Now but leaves rated unchanged.
						GamePreferences.getInstance().showRateItQuestionLaps = Integer.MAX_VALUE;
						GamePreferences.getInstance().save();
					}
					showMenuButtons(false);
					game.setScreen(new PlayMenuScreen(game), getDefaultScreenTransition());
				}
			}.text(
					"\n"+
					"   You have been playing  for a longer  "+ " \n" +
					"   time. We will be very grateful for   "+ " \n" +
					"   rating game. Can you do it now?  "+ " \n")
					.button("      Now     ", "      Now     ")
					.button("     Later    ", "     Later    ")
					.button("    Never    ", "    Never    ")
					.key(Keys.ENTER, "      Now     ")
					.key(Keys.ESCAPE, "     Later    ")
					.show(stage).setMovable(false);
		}
		else if (!GamePreferences.getInstance().autologGPGS && GamePreferences.getInstance().questionLogGPGS && !FormulaRacingMain.actionResolver.getSignedInGPGS()) {
			// Asked only when auto sign-in is off, the question flag is still set and the player
			// is not signed in.
			new Dialog("GOOGLE PLAY GAME SERVICES", Assets.instance.skin, "dialog") {
				protected void result(Object object) {
					// The flag is cleared and saved for any answer, so this question appears at
					// most once.
					GamePreferences.getInstance().questionLogGPGS = false;
					GamePreferences.getInstance().save();
					if (object.equals(true)) {
						FormulaRacingMain.actionResolver.loginGPGS(new ActionHandler.CallbackRequest() {
							@Override
							public void onSuccess() {
								// postRunnable hands the screen change to the render thread,
								// whichever thread delivers the login callback.
								Gdx.app.postRunnable(new Runnable() {
									@Override
									public void run() {
										showMenuButtons(false);
										game.setScreen(new PlayMenuScreen(game), getDefaultScreenTransition());
									}
								});
							}
							
							@Override
							public void onFailed() {
								// A failed sign-in continues exactly like a successful one, so the
								// player still reaches the play menu.
								onSuccess();
							}
						});
					}
					else {
						showMenuButtons(false);
						game.setScreen(new PlayMenuScreen(game), getDefaultScreenTransition());
					}
				}
			}.text(
					"\n"+
					"   This game supports online leaderboards  "+ " \n" +
					"   and achievements using Google Play   "+ " \n" +
					"   Game Services. Do you want to sign in  "+ " \n" +
					"   to your Google+ account?  "+ " \n")
					.button("     Yes     ", true)
					.button("      No      ",false)
					.key(Keys.ENTER, true)
					.key(Keys.ESCAPE, false)
					.show(stage).setMovable(false);
		}
		else {
			showMenuButtons(false);
			game.setScreen(new PlayMenuScreen(game),getDefaultScreenTransition());
		}

	}

	private void onOptionsClicked() {
		showMenuButtons(false);
		game.setScreen(new OptionsScreen(game), getDefaultScreenTransition());
	}
	
	private void onScoreboardClicked() {
		// Leaderboards and achievements are delegated to actionResolver; the menu stays on screen
		// and its buttons stay visible.
		FormulaRacingMain.actionResolver.getAllLeaderboardsGPGS();
	}

	private void onAchievementsClicked() {
		FormulaRacingMain.actionResolver.getAchievementsGPGS();
	}
	
	private void onRateItClicked() {
		// Only the first rating tap calls saveToStore and sets rated; preferences are saved on
		// every tap.
		if (!GamePreferences.getInstance().rated) {
			TrackResults.getInstance().saveToStore();
			GamePreferences.getInstance().rated = true;
		}
		GamePreferences.getInstance().save();
		FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.RATE);
		Gdx.net.openURI("https://play.google.com/store/apps/details?id=pl.talvolor.formularacing");
	}

	private void onHelpClicked() {
		showMenuButtons(false);
		game.setScreen(new HelpScreen1(game), getDefaultScreenTransition());
	}

	private void onShareClicked() {
		// Uses the same once-only pattern as rating, with the shared flag.
		if (!GamePreferences.getInstance().shared) {
			TrackResults.getInstance().saveToStore();
			GamePreferences.getInstance().shared = true;
		}
		GamePreferences.getInstance().save();
		// The null check covers only the analytics hit and the share view; the preference updates
		// above run regardless.
		if (FormulaRacingMain.actionResolver != null) {
			FormulaRacingMain.analyticsHandler.hitEvent(AnalyticsHandler.Category.MENU, AnalyticsHandler.Action.SHARE);
			FormulaRacingMain.actionResolver.showShareView();
		}
	}

	private void onQuitClicked() {
		// Only a true result exits; No and Escape close the dialog and leave the menu as it is.
		new Dialog("QUIT", Assets.instance.skin, "dialog") {
			protected void result(Object object) {
				if (object.equals(true))
					Gdx.app.exit();
			}
		}.text("\n"+
				"   Do you really want to quit this game?  "+ " \n")
				.button("     Yes     ", true)
				.button("      No      ",false)
				.key(Keys.ENTER, true)
				.key(Keys.ESCAPE, false)
				.show(stage).setMovable(false);
	}

	@Override
	protected void onBackButtonPressed() {
		// Back on the main menu asks to quit instead of going to another screen.
		onQuitClicked();
	}
}
