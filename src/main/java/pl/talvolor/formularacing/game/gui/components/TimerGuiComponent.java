/*
 * Draws the top-right timing panel with best lap, current lap and total race time, plus a bottom
 * strip and a centred logo. update polls GameState every frame and reformats a time only when it
 * crosses into a new tenth of a second, or when the best lap changes, so render only draws cached
 * strings. getTime writes into one shared StringBuilder, so each result is turned into a String
 * before the next call.
 */
package pl.talvolor.formularacing.game.gui.components;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.Const;
import pl.talvolor.formularacing.miscs.GameState;

public class TimerGuiComponent extends AbstractGuiComponent {
	private static final String TAG = TimerGuiComponent.class.getName();

	private Long bestTime;
	private long time, lapTime;
	private Long lastBestTime;
	private long lastLapTime, lastTime;
	private String timeString;
	private String lapTimeString;
	private String bestTimeString;
	private long timeInMilis;
	private StringBuilder timeStringBuilder;

	private TextureRegion textureRegionBackground = Assets.instance.assetText.infoControlsBackground;
	private TextureRegion textureRegionHorizontalLogo = Assets.instance.skin.getRegion("horizontalLongLogo");
	private TextureRegion textureRegion = Assets.instance.assetText.infoTime;

	public TimerGuiComponent(GameState gameState) {
		super(gameState);
		this.timeStringBuilder = new StringBuilder();
		init();
	}

	private void init() {
		bestTime = null;
		lastBestTime = null;
		bestTimeString = "n/a";
		// Long.MIN_VALUE divided by 100 matches no non-negative time, so the first update always
		// formats both strings.
		lastLapTime = Long.MIN_VALUE;
		lastTime = Long.MIN_VALUE;
	}

	@Override
	public void render(SpriteBatch sb, Camera camera) {
		// Background stretched five times wide around its centre along the top edge, behind the
		// time rows.
		sb.draw(textureRegionBackground, 0, y - textureRegionBackground.getRegionHeight(),
				(textureRegionBackground.getRegionWidth() / 2),
				(textureRegionBackground.getRegionHeight() / 2),
				textureRegionBackground.getRegionWidth(),
				textureRegionBackground.getRegionHeight(), 5f, 1f,
				0);
		sb.draw(textureRegion, x - textureRegion.getRegionWidth(), y - textureRegion.getRegionHeight(),
				(textureRegion.getRegionWidth() / 2),
				(textureRegion.getRegionHeight() / 2),
				textureRegion.getRegionWidth(),
				textureRegion.getRegionHeight(), 1f, 1f,
				0);

		// Rows are 18 px apart: best lap, then current lap, then total time.
		Assets.instance.fonts.timerFont.draw(sb, bestTimeString, x, y - 1);
		Assets.instance.fonts.timerFont.draw(sb, lapTimeString, x, y - 19);
		Assets.instance.fonts.timerFont.draw(sb, timeString, x, y - 37);

		sb.draw(textureRegionHorizontalLogo, (Const.VIEWPORT_GUI_WIDTH - textureRegionHorizontalLogo.getRegionWidth()) / 2, 3,
				(textureRegionHorizontalLogo.getRegionWidth() / 2),
				(textureRegionHorizontalLogo.getRegionHeight() / 2),
				textureRegionHorizontalLogo.getRegionWidth(),
				textureRegionHorizontalLogo.getRegionHeight(), 1f, 1f,
				0);

		sb.draw(textureRegionBackground, 0, 0,
				(textureRegionBackground.getRegionWidth() / 2),
				(textureRegionBackground.getRegionHeight() / 2),
				textureRegionBackground.getRegionWidth(),
				textureRegionBackground.getRegionHeight(), 5f, 2.3f,
				0);
	}

	/**
	 * Builds the fraction first, then inserts seconds and minutes in front. 83456 ms gives
	 * "01:23.4" with tenths or "01:23.456" without; 5 ms pads to ".005". Minutes are not wrapped,
	 * so 125 minutes print as "125:".
	 */
	private StringBuilder getTime(long asMilis, boolean showTenths) {
		timeStringBuilder.delete(0, timeStringBuilder.length());
		timeInMilis = asMilis;
		if (!showTenths) {
			timeStringBuilder.append(".");
			timeStringBuilder.append("" + (timeInMilis % 1000 < 100 ? "0" + (timeInMilis % 1000 < 10 ? "0" : "") : "") + (timeInMilis % 1000));
		} else {
			timeStringBuilder.append(".");
			timeStringBuilder.append(timeInMilis % 1000 / 100);
		}
		timeInMilis /= 1000;

		timeStringBuilder.insert(0, timeInMilis % 60 > 9 ? timeInMilis % 60 : "0" + (timeInMilis % 60));

		timeInMilis /= 60;
		timeStringBuilder.insert(0, "" + (timeInMilis >= 10 ? timeInMilis : "0" + timeInMilis) + ":");
		return timeStringBuilder;
	}

	@Override
	public void update(float dt) {
		time = gameState.getTotalTime();
		lapTime = gameState.getCurrentLapTime();
		bestTime = gameState.getBestLapTime();

		// Integer division by 100 compares whole tenths, e.g. 1234 and 1299 ms both give 12, so
		// the string is not rebuilt.
		if (time / 100 != lastTime / 100) {
			lastTime = time;
			timeString = getTime(time, true).toString();
		}
		if (lapTime / 100 != lastLapTime / 100) {
			lastLapTime = lapTime;
			lapTimeString = getTime(lapTime, true).toString();
		}
		if (bestTime != lastBestTime) {
			lastBestTime = bestTime;
			if (bestTime == null) {
				bestTimeString = "n/a";
			} else {
				bestTimeString = bestTimeString != null ? getTime(bestTime, false).toString() : "n/a";
			}
		}
	}

	@Override
	public void resize(Camera camera) {
		// The text column starts 105 px in from the right edge, with the info texture drawn to its
		// left.
		x = camera.viewportWidth - 105;
		y = camera.viewportHeight;
	}
}
