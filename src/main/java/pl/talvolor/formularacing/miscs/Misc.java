/*
 * Static helpers shared by the game: screen ratio updates to Const, text formatting for numbers,
 * ratings and times, angle interpolation, gzip and Base64 conversion, and texture centring. The
 * lock and coin checks read stored progress through TrackResults. The single instance exists to
 * provide one time-seeded Random that other classes, such as VaryingProperty, draw from.
 */
package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import pl.talvolor.formularacing.miscs.enums.CarType;
import pl.talvolor.formularacing.miscs.enums.TrackType;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class Misc {
	private static Misc instance;

	/**
	 * Seeded with the current time, so values differ on each run.
	 */
	private Random random = new Random(System.currentTimeMillis());

	public Random getRandom() {
		return random;
	}

	/**
	 * Refresh config with new game ratio
	 * 
	 * @param width
	 * @param height
	 */
	public static void refreshScreenRatio(int width, int height) {
		// Height stays fixed and widths follow the aspect ratio. Example: 1920x1080 gives ratio
		// about 1.78, so each viewport width becomes its height times 1.78.
		Const.RATIO = (float) width / (float) height;
		Const.VIEWPORT_WIDTH = Const.VIEWPORT_HEIGHT * Const.RATIO;
		Const.VIEWPORT_GUI_WIDTH = Const.VIEWPORT_GUI_HEIGHT * Const.RATIO;
	}

	/**
	 * Transform number to text
	 * 
	 * @param value
	 */
	public static String asCenteredText(int value) {
		return value + "";
	}

	/**
	 * Transform number to text
	 * 
	 * @param value
	 */
	public static String asFormatedText(int value, int distance) {
		// The value is padded on the left with spaces: 5 spaces up to 10, 4 from 11 to 100, and 3
		// above 100. For example, 7 becomes five spaces then "7", and 150 becomes three spaces
		// then "150". The distance argument is not read.
		StringBuilder sb = new StringBuilder();
		int prefixDist = 5;
		if (value > 10) {
			prefixDist--;
		}
		if (value > 100) {
			prefixDist--;
		}
		for (int i = 0; i < prefixDist; i++) {
			sb.append(" ");
		}
		sb.append(value);
		return sb.toString();
	}

	/**
	 * Get value of steering capability
	 * 
	 * @param steering
	 */
	public static String getSteeringText(float steering) {
		StringBuffer sb = new StringBuffer();
		sb.append("/10");
		float min = 15f;
		float max = 25f;
		// Maps the steering range 15 to 25 linearly onto 0 to 10 points, truncated; 20 gives
		// 10*5/10 = 5, shown as "5/10".
		int points = (int) (10f * (steering - min) / (max - min));
		sb.insert(0, points);

		return sb.toString();
	}

	/**
	 * Get value of drifting capability
	 * 
	 * @param drifting
	 */
	public static String getDriftingText(float drifting) {
		StringBuffer sb = new StringBuffer();
		sb.append("/10");
		// The small addition keeps a product that lands just below a whole number from truncating
		// down; drifting 0.7 gives "7/10".
		int points = (int) (10f * drifting + 0.001);
		sb.insert(0, points);

		return sb.toString();
	}

	/**
	 * Linearly interpolates between a and b by amount t. Values are assumed to be in radians.
	 */
	public static float LerpRadians(float from, float to, float amount) {
		// Is the absolute amount of rotation < one revolution?
		if (Math.abs(to - from) > MathUtils.PI) {
			// When the gap is over half a turn, a full turn is added to the smaller angle so the
			// blend takes the short way. Example: from 0.1 to 6.0 moves from to about 6.38, and
			// amount 0.5 gives about 6.19.
			if (to > from)
				from += MathUtils.PI2;
			else
				to += MathUtils.PI2;
		}

		float value = from + (to - from) * amount;

		// Keep angle between 0 and 2pi radians (360 degrees).
		float rangeZero = MathUtils.PI2;

		if (value >= 0 && value <= MathUtils.PI2)
			return value;

		// Results past 2π are wrapped back by the remainder; 7.0 returns about 0.72.
		return (value % rangeZero);
	}

	public static Misc getInstance() {
		if (instance == null) {
			instance = new Misc();
		}
		return instance;
	}

	/**
	 * Seconds are turned into whole milliseconds, dropping anything finer.
	 */
	public static String getTime(float seconds) {
		return getTime((long) (seconds * 1000));
	}

	public static String getTime(long timeInMilis) {
		// format time
		StringBuffer timeString = new StringBuffer();
		timeString.append(".");
		// Milliseconds are zero-padded to three digits, so 5 becomes ".005".
		timeString.append((timeInMilis % 1000 < 100 ? "0" + (timeInMilis % 1000 < 10 ? "0" : "") : "") + timeInMilis % 1000);
		timeInMilis /= 1000;
		timeString.insert(0, ((timeInMilis % 60) > 9 ? (timeInMilis % 60) : ("0" + timeInMilis % 60)));
		timeInMilis /= 60;
		// Minutes are padded to two digits and never roll into hours. Example: 65432 ms gives
		// ".432", then "05.432", then "01:05.432".
		timeString.insert(0, (timeInMilis >= 10 ? timeInMilis : ("0" + timeInMilis)) + ":");

		return timeString.toString();
	}

	public static byte[] compressString(String srcTxt) throws IOException {
		ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
		GZIPOutputStream gzipOs = new GZIPOutputStream(rstBao);
		gzipOs.write(srcTxt.getBytes("UTF-8"));
		// Closing writes the gzip trailer, so it must come before toByteArray or the output is
		// incomplete.
		gzipOs.close();
		return rstBao.toByteArray();
	}

	public static String uncompressString(byte[] zippedBytes) throws IOException {
		String returnValue = "";
		GZIPInputStream gzipIs = null;
		try {
			gzipIs = new GZIPInputStream(new ByteArrayInputStream(zippedBytes));
			BufferedReader reader = new BufferedReader(new InputStreamReader(gzipIs, "UTF-8"));
			String line;
			// readLine removes line endings, so lines in the text are joined with no separator.
			while ((line = reader.readLine()) != null) {
				returnValue = returnValue + line;
			}
		} finally {
			if (gzipIs != null) {
				gzipIs.close();
			}
		}
		return returnValue;
	}

	public static byte[] compressBytes(byte[] bytes) throws IOException {
		ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
		GZIPOutputStream gzipOs = new GZIPOutputStream(rstBao);
		gzipOs.write(bytes);
		gzipOs.close();
		return rstBao.toByteArray();
	}

	public static byte[] uncompressBytes(byte[] zippedBytes) throws IOException {
		GZIPInputStream gzipIs = null;
		ByteArrayOutputStream out = null;
		try {
			gzipIs = new GZIPInputStream(new ByteArrayInputStream(zippedBytes));
			byte[] buffer = new byte[1024];
			out = new ByteArrayOutputStream();
			int len;
			// Reads in 1024-byte chunks until the stream reports no more data.
			while ((len = gzipIs.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			if (gzipIs != null) {
				gzipIs.close();
			}
			if (out != null) {
				out.close();
			}
		}
		return out.toByteArray();
	}

	public static String base64encode(byte[] bytes) {
		return Base64Coder.encodeLines(bytes);
	}

	public static byte[] base64decode(String string) {
		return Base64Coder.decodeLines(string);
	}

	public static boolean isCarLocked(CarType carType) {
		return !TrackResults.getInstance().getGameUserData().isCarUnlocked(carType);
	}

	public static boolean isTrackLocked(TrackType trackType) {
		// A track is locked only while the stars it needs exceed the stars earned; having exactly
		// enough unlocks it.
		return (getStarsToUnlockTrack(trackType) > getTotalStars());
	}

	public static String getTotalCoinsString() {
		return formatCoinsCount(getTotalCoins());
	}

	public static String formatCoinsCount(int coinsCount) {
		// Locale.US grouping is always used, so 1234567 gives "1,234,567" whatever the device
		// locale.
		return NumberFormat.getNumberInstance(Locale.US).format(coinsCount);
	}

	public static int getTotalCoins() {
		return TrackResults.getInstance().getGameUserData().getTotalCoins();
	}

	public static int getTotalStars() {
		return TrackResults.getInstance().getTotalTrackStars();
	}

	public static int getTotalAttempts() {
		return TrackResults.getInstance().getTotalAttempts();
	}

	public static void delay(long time) {
		try {
			// An interruption ends the sleep early; the exception is only printed and is not
			// passed on.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static int getStarsToUnlockTrack(TrackType trackType) {
		return trackType.getStarsRequired();
	}

	/**
	 * Get center of texture in world coordinates
	 * 
	 * @param textureMapObject
	 */
	public static Vector2 getTextureObjectCenter(TextureMapObject textureMapObject, float unitsScale) {
		float width = textureMapObject.getTextureRegion().getRegionWidth();
		float height = textureMapObject.getTextureRegion().getRegionHeight();
		Vector2 halfDiagonal = new Vector2(width * unitsScale, height * unitsScale);
		halfDiagonal.scl(0.5f);
		// The angle of the half-diagonal is found in degrees, the map object's rotation (0 when
		// unset) is subtracted, and the half-diagonal is turned by that amount. Adding it to the
		// object's origin then gives the rotated centre.
		float diagonalAngle = (float) Math.toDegrees(halfDiagonal.angleRad());
		diagonalAngle -= textureMapObject.getProperties().get("rotation", 0f, Float.class);
		halfDiagonal.setAngle(diagonalAngle);

		Vector2 centerW = new Vector2(textureMapObject.getX(), textureMapObject.getY());
		centerW.add(halfDiagonal);
		return centerW;
	}
}
