/*
 * Shows the large race messages: the 3-2-1-Go start countdown, the Ready-Go on resume, the finish
 * banner and short notices for laps, star times, records, wrong turns and checkpoints. Each
 * message only sets shared fields (texture, texts, time, scale and the show, center, fadeOff and
 * timeScaling flags), and a newer message overwrites the current one. update counts time down and
 * render draws from these fields, fading, shrinking or hiding the message as time runs out. The
 * countdowns chain libGDX Timer tasks and switch GameState.started.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GameState;

public class RaceInfoGuiComponent extends AbstractGuiComponent {
	private final float STARTER_INTERVAL = 1f;

	private final float STARTET_SCALE = 1.75f;

	private final float FINISH_TIME = 2.5f;
	private final float FINISH_SCALE = 1f;

	private final float INFO_TIME = 3f;
	private final float INFO_SCALE = 0.75f;

	/**
	 * True from a startRace or resumeRace call until its Go step; it blocks a second countdown and
	 * is what isCounting and isInitialCounting report.
	 */
	private boolean timerStarted = false;

	private float time = 0;
	private TextureRegion textureRegion = null;
	private String text = null;
	private String text2 = null;
	private int text2offset = 0;
	private float scale = INFO_SCALE;
	private boolean show = false;
	private boolean timeScaling = false;
	private boolean fadeOff = false;
	private boolean center = false;

	public RaceInfoGuiComponent(GameState gameState) {
		super(gameState);
	}

	/**
	 * Worked timeline for delayTime 2: "3" at 2 s, "2" at 3 s, "1" at 4 s, "Go" at 5 s with the
	 * race timer reset and started set, hidden at 6 s. Each step sets time to 1, so with
	 * timeScaling the picture shrinks from full scale to nothing over its second while fading.
	 */
	public void startRace(float delayTime) {
		if (!timerStarted) {
			text = null;
			text2 = null;
			timerStarted = true;
			scale = STARTET_SCALE;
			fadeOff = true;
			center = true;
			show = true;
			timeScaling = true;
			gameState.started = false;
			Runtime.getRuntime().gc();
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					Runtime.getRuntime().gc();
					textureRegion = Assets.instance.assetText.raceText3;
					time = 1;
					show = true;
					fadeOff = true;
					center = true;
					timeScaling = true;
					Timer.schedule(new Timer.Task() {

						@Override
						public void run() {
							textureRegion = Assets.instance.assetText.raceText2;
							time = 1;
							show = true;
							timeScaling = true;

							Timer.schedule(new Timer.Task() {
								@Override
								public void run() {
									textureRegion = Assets.instance.assetText.raceText1;
									time = 1;
									show = true;
									fadeOff = true;
									center = true;
									timeScaling = true;

									Timer.schedule(new Timer.Task() {
										@Override
										public void run() {
											textureRegion = Assets.instance.assetText.raceTextGo;
											time = 1;
											show = true;
											fadeOff = true;
											center = true;
											timeScaling = true;

											// Resetting here makes race time count from the moment
											// started becomes true.
											gameState.resetTimer();
											gameState.started = true;
											timerStarted = false;

											Timer.schedule(new Timer.Task() {
												@Override
												public void run() {
													show = false;
												}
											}, STARTER_INTERVAL);
										}
									}, STARTER_INTERVAL);

								}
							}, STARTER_INTERVAL);

						}
					}, STARTER_INTERVAL);
				}
			}, delayTime);
		}
	}

	/**
	 * Unlike startRace there is no delay and no 3-2-1: Ready shows at once, Go follows one second
	 * later, and the race timer is not reset, so elapsed time carries on.
	 */
	public void resumeRace() {
		if (!timerStarted) {
			text = null;
			text2 = null;
			timerStarted = true;
			scale = STARTET_SCALE;
			fadeOff = true;
			center = true;
			show = true;
			timeScaling = true;
			gameState.started = false;
			textureRegion = Assets.instance.assetText.raceTextReady;
			time = 1;
			Runtime.getRuntime().gc();
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					textureRegion = Assets.instance.assetText.raceTextGo;
					time = 1;
					show = true;
					center = true;
					show = true;
					timeScaling = true;
					gameState.started = true;
					timerStarted = false;
					Runtime.getRuntime().gc();
					Timer.schedule(new Timer.Task() {

						@Override
						public void run() {
							show = false;
						}
					}, 1);
				}
			}, STARTER_INTERVAL);
		}
	}

	/**
	 * The finish banner lasts 2.5 s at full scale without shrinking; its text shows while time is
	 * above 0.5, so for the first 2 s, and the banner fades over the last second.
	 */
	public void finishRace(String text) {
		show = true;
		fadeOff = true;
		center = true;
		timeScaling = false;
		time = FINISH_TIME;
		scale = FINISH_SCALE;
		textureRegion = Assets.instance.assetText.raceTextFinish;
		this.text = text;
	}

	private void initShortInfo(final TextureRegion textureRegion, final String text, final String text2) {
		this.show = true;
		this.center = false;
		this.fadeOff = true;
		this.timeScaling = false;
		this.time = INFO_TIME;
		this.scale = INFO_SCALE;
		this.textureRegion = textureRegion;
		this.text = text;
		this.text2 = text2;

		if (this.text2 != null) {
			// Shifts the second line left by 5 px per character beyond 15: 21 characters move it
			// 30 px left, 11 characters move it 20 px right.
			this.text2offset = (this.text2.length() - 15) * 5;
		} else {
			this.text2offset = 0;
		}
	}

	public void nextLap(String text) {
		initShortInfo(Assets.instance.assetText.raceTextNextLap, text, null);
	}

	public void finalLap(String text) {
		initShortInfo(Assets.instance.assetText.raceTextFinalLap, text, null);
	}

	public void oneStar(String text, String text2) {
		initShortInfo(Assets.instance.assetText.raceText1StarsTime, text, text2);
	}

	public void twoStars(String text, String text2) {
		initShortInfo(Assets.instance.assetText.raceText2StarsTime, text, text2);
	}

	public void threeStars(String text, String text2) {
		initShortInfo(Assets.instance.assetText.raceText3StarsTime, text, text2);
	}

	public void newRecord(String text, String text2) {
		initShortInfo(Assets.instance.assetText.raceTextNewRecord, text, text2);
	}

	public void wrongTurn() {
		initShortInfo(Assets.instance.assetText.raceTextWrongTurn, null, null);
	}

	/**
	 * Shows the checkpoint notice the way initShortInfo does, but with both text lines cleared.
	 */
	public void checkpoint(long timeDiff) {
		this.text = null;
		this.text2 = null;
		this.show = true;
		this.center = false;
		this.fadeOff = true;
		this.timeScaling = false;
		this.time = INFO_TIME;
		this.scale = INFO_SCALE;
		this.textureRegion = Assets.instance.assetText.raceTextCheckpoint;
	}

	@Override
	public void render(SpriteBatch sb, Camera camera) {
		if (show && time > 0) {
			// Alpha follows the remaining time during the last second, e.g. 0.4 s left draws at 40
			// % opacity.
			if (fadeOff && time < 1) {
				sb.setColor(1, 1, 1, time);
			}
			// Horizontally centred in the viewport width, 20 px further right for notices. Short
			// notices sit at a fixed height of 690; otherwise the bottom edge hangs below
			// mid-screen by the region height times time, e.g. height 100, y 360 and time 0.5 give
			// 310.
			sb.draw(textureRegion,
					(x - this.textureRegion.getRegionWidth()) / 2 + (center ? 0 : 20),
					(!timeScaling && !center ? 690 : y - this.textureRegion.getRegionHeight() * (timeScaling ? time : 1)),
					(this.textureRegion.getRegionWidth() / 2),
					(this.textureRegion.getRegionHeight() / 2),
					this.textureRegion.getRegionWidth(),
					this.textureRegion.getRegionHeight(),
					scale * (timeScaling ? time : 1), scale * (timeScaling ? time : 1),
					0);
			if (text != null && time > 0.5) {
				Assets.instance.fonts.defaultBig.draw(sb, text, x / 2 - 110, 695);
			}
			if (text2 != null && time > 0.5) {
				Assets.instance.fonts.defaultBig.draw(sb, text2, x / 2 - 100 - text2offset, 665);
			}

			// Restores opaque colour so the fade does not carry into later draws on the same
			// batch.
			sb.setColor(1, 1, 1, 1);
		}
	}

	@Override
	public void update(float dt) {
		time -= dt;
		// time keeps falling below zero, so nothing is drawn until a new message sets it again.
		if (time < 0) {
			show = false;
		}
	}

	@Override
	public void resize(Camera camera) {
		x = camera.viewportWidth;
		y = camera.viewportHeight / 2;
	}

	public boolean isCounting() {
		return timerStarted;
	}

	public boolean isInitialCounting() {
		return timerStarted;
	}
}
