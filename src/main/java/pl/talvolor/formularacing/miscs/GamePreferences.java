/*
 * A single shared settings object, created by getInstance. Its constructor opens the libGDX
 * Preferences store named by Const.PREFERENCES and calls load, which copies stored values into
 * public fields, falling back to the DEFAULT_ values and clamping enum indices. Callers then edit
 * the fields directly. reset and resetUserProfile change fields in memory only; nothing is written
 * until save puts every field back and flushes. getInstance needs Gdx.app to exist, and save needs
 * FormulaRacingMain.actionResolver.
 */
package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.MathUtils;

import java.util.UUID;

import pl.talvolor.formularacing.FormulaRacingMain;
import pl.talvolor.formularacing.miscs.enums.AICarsType;
import pl.talvolor.formularacing.miscs.enums.CameraType;
import pl.talvolor.formularacing.miscs.enums.ControlSize;
import pl.talvolor.formularacing.miscs.enums.ControlType;
import pl.talvolor.formularacing.miscs.enums.DetailLevel;
import pl.talvolor.formularacing.miscs.enums.DifficultyLevel;
import pl.talvolor.formularacing.miscs.enums.GhostMode;

public class GamePreferences {

	public static final String TAG = GamePreferences.class.getName();
	
	/** Default preferences */
	public static boolean DEFAULT_AUTOLOG_GPGS			=	false;
	public static boolean DEFAULT_QUESTION_LOG_GPGS		=	true;
	/**
	 * Seeds the rate-it lap threshold with RACE_PARAMS_MAX_LAPS_COUNT (20), not with
	 * SHOW_RATE_IT_QUESTION_LAPS_INC, although both are 20 today.
	 */
	public static int DEFAULT_SHOW_RATE_IT_QUESTION_LAPS	=	Const.RACE_PARAMS_MAX_LAPS_COUNT;
	public static boolean DEFAULT_RATED					=	false;	
	public static boolean DEFAULT_SHARED				=	false;	
	public static boolean DEFAULT_SOUND					=	true;
	public static float DEFAULT_SOUND_VOLUME			=	0.7f;
	public static boolean DEFAULT_MUSIC					=	true;
	public static float DEFAULT_MUSIC_VOLUME			=	0.3f;
	public static boolean DEFAULT_VIBRATE				=	false;
	public static int DEFAULT_DETAIL_LEVEL				=	DetailLevel.HIGH.getIndex();
	public static int DEFAULT_CAMERA_TYPE				=	CameraType.FOLLOW_ROTATE.getIndex();
	public static int DEFAULT_CONTROL_TYPE				=	ControlType.KEYS_TWO_HAND.getIndex();
	public static int DEFAULT_CONTROL_SIZE				=	ControlSize.BIG.getIndex();
	public static boolean DEFAULT_BOX2D					=	false;
	public static boolean DEFAULT_FPS 					= 	false;
	public static float DEFAULT_ACC_SENSITIVITY			=	0.5f;
	public static float DEFAULT_ACC_DEAD_POINT			=	0.2f;
	public static int DEFAULT_DIFFICULTY_LEVEL 			= 	DifficultyLevel.NORMAL.getIndex();
	public static int DEFAULT_AI_CARS_TYPE 				=	AICarsType.RANDOM.getIndex();
	public static int DEFAULT_AI_OPPONENTS_COUNT 		=	5;
	public static int DEFAULT_LAPS_COUNT 				=	3;
	
	
	
	public boolean showFpsCounter;
	public boolean box2dDebug;
	public boolean sound;
	public float volSound;
	public boolean music;
	public float volMusic;
	public boolean vibrate;
	public int detailsLevel;
	public int cameraType;
	public int controlType;
	public int controlSize;
	public int difficultyLevel;
	public int aiCarsType;
	public int aiOpponentsCount;
	public int lapsCount;
	public int showRateItQuestionLaps;
	public boolean rated; 
	public boolean shared;

	/** Google Play Game Services sign in */
	public boolean autologGPGS; // whether to sign in to google play game services automatically
	public boolean questionLogGPGS;

	/** Selected car and track */
	public int selectedCarIndex = 0;
	public int selectedTrackIndex = 0;
	
	/**
	 * Types of ghost modes - time trial and race
	 */
	public int timeTrialGhostMode = GhostMode.MY_BEST.getIndex();
	/**
	 * Both ghost-mode initializers are overwritten at once, because the constructor calls load and
	 * load's fallback for each is the literal 0.
	 */
	public int raceGhostMode = GhostMode.NONE.getIndex();
	
	/** preferences */
	private Preferences prefs;
	
	/** User info */
	public String userUuid = null;
	
	// singleton: prevent instantiation from other classes
	private GamePreferences () {
		// Needs Gdx.app to be set up, so the first getInstance call must come after the
		// application starts.
		prefs = Gdx.app.getPreferences(Const.PREFERENCES);
		load();
	}
	
	public void load () {
		// With no stored uuid a fresh random one is made on each load until save writes one.
		// Encryption's key, built from this uuid, stays the same across runs only after a save.
		userUuid = prefs.getString("uuid", UUID.randomUUID().toString());
		
		showRateItQuestionLaps = prefs.getInteger("showRateItQuestionLaps", DEFAULT_SHOW_RATE_IT_QUESTION_LAPS);
		rated = prefs.getBoolean("rated", DEFAULT_RATED);
		shared = prefs.getBoolean("shared", DEFAULT_SHARED);
		
		sound = prefs.getBoolean("sound", DEFAULT_SOUND);
		music = prefs.getBoolean("music", DEFAULT_MUSIC);
		vibrate = prefs.getBoolean("vibrate", DEFAULT_VIBRATE);
		// Clamped to [0, 1], so a stored 1.5 loads as 1.0 and -0.2 loads as 0.0.
		volSound = MathUtils.clamp(prefs.getFloat("volSound", DEFAULT_SOUND_VOLUME), 0.0f, 1.0f);
		volMusic = MathUtils.clamp(prefs.getFloat("volMusic", DEFAULT_MUSIC_VOLUME), 0.0f, 1.0f);
		// These upper bounds are hard-coded rather than read from the enums. A stored cameraType
		// of 7 loads as 1, for example. Adding an enum constant means widening the matching bound
		// here.
		detailsLevel = MathUtils.clamp(prefs.getInteger("detailsLevel", DEFAULT_DETAIL_LEVEL), 0, 2);
		cameraType = MathUtils.clamp(prefs.getInteger("cameraType", DEFAULT_CAMERA_TYPE), 0, 1);
		controlType = MathUtils.clamp(prefs.getInteger("controlType", DEFAULT_CONTROL_TYPE), 0, 4);
		controlSize = MathUtils.clamp(prefs.getInteger("controlSize", DEFAULT_CONTROL_SIZE), 0, 4);
		
		showFpsCounter = prefs.getBoolean("showFpsCounter", DEFAULT_FPS);
		box2dDebug = false; // box2d debug is never restored

		// Car and track indices, aiOpponentsCount and lapsCount are taken as stored, with no range
		// check, so callers must handle out-of-range values.
		selectedCarIndex = prefs.getInteger("selectedCarIndex", 0);
		selectedTrackIndex = prefs.getInteger("selectedTrackIndex", 0);
		
		timeTrialGhostMode = MathUtils.clamp(prefs.getInteger("timeTrialGhostMode", 0), 0, 2);
		raceGhostMode = MathUtils.clamp(prefs.getInteger("raceGhostMode", 0), 0, 2);
		
		difficultyLevel = MathUtils.clamp(prefs.getInteger("difficultyLevel", DEFAULT_DIFFICULTY_LEVEL), 0, 4);
		aiCarsType = MathUtils.clamp(prefs.getInteger("aiCarsType", DEFAULT_AI_CARS_TYPE), 0, 3);
		aiOpponentsCount = prefs.getInteger("aiOpponentsCount", DEFAULT_AI_OPPONENTS_COUNT);
		lapsCount = prefs.getInteger("lapsCount", DEFAULT_LAPS_COUNT);
	
		autologGPGS = prefs.getBoolean("autologGPGS", DEFAULT_AUTOLOG_GPGS);
		questionLogGPGS = prefs.getBoolean("questionLogGPGS", DEFAULT_QUESTION_LOG_GPGS);
		
	}

	public void save () {
		prefs.putString("uuid", userUuid);
		
		prefs.putInteger("showRateItQuestionLaps", showRateItQuestionLaps);
		prefs.putBoolean("rated", rated);
		prefs.putBoolean("shared", shared);
		
		prefs.putBoolean("sound", sound);
		prefs.putBoolean("music", music);
		prefs.putBoolean("vibrate", vibrate);
		prefs.putFloat("volSound", volSound);
		prefs.putFloat("volMusic", volMusic);
		prefs.putInteger("detailsLevel", detailsLevel);
		prefs.putInteger("cameraType", cameraType);
		prefs.putInteger("controlType", controlType);
		prefs.putInteger("controlSize", controlSize);
		
		prefs.putBoolean("showFpsCounter", showFpsCounter);
		prefs.putBoolean("box2dDebug", box2dDebug);
		
		prefs.putInteger("selectedCarIndex", selectedCarIndex);
		prefs.putInteger("selectedTrackIndex", selectedTrackIndex);
		
		prefs.putInteger("timeTrialGhostMode", timeTrialGhostMode);
		prefs.putInteger("raceGhostMode", raceGhostMode);
		
		prefs.putInteger("difficultyLevel", difficultyLevel);
		prefs.putInteger("aiCarsType", aiCarsType);
		prefs.putInteger("aiOpponentsCount", aiOpponentsCount);
		prefs.putInteger("lapsCount", lapsCount);
		
		// Stores the live sign-in state from actionResolver, not the autologGPGS field, so
		// whatever a caller put in that field is dropped on save.
		prefs.putBoolean("autologGPGS", FormulaRacingMain.actionResolver.getSignedInGPGS());
		prefs.putBoolean("questionLogGPGS", questionLogGPGS);
		
		// Without flush the puts above may never reach storage.
		prefs.flush();
			
	}
	
	/**
	 * Only touches the five fields below and leaves the uuid, audio, control and race settings as
	 * they are. The caller must call save to persist the reset.
	 */
	public void resetUserProfile () {
		selectedCarIndex = 0;
		selectedTrackIndex = 0;
		rated = false;
		shared = false;
		showRateItQuestionLaps = Const.RACE_PARAMS_MAX_LAPS_COUNT;
	}
	
	/**
	 * Restores audio, graphics, camera, control and debug defaults only. Difficulty, AI, laps,
	 * selections and sign-in flags are kept, and nothing is saved.
	 */
	public void reset () {
		sound = DEFAULT_SOUND;
		music = DEFAULT_MUSIC;
		vibrate = DEFAULT_VIBRATE;
		volSound = DEFAULT_SOUND_VOLUME;
		volMusic = DEFAULT_MUSIC_VOLUME;
		detailsLevel = DEFAULT_DETAIL_LEVEL;
		cameraType = DEFAULT_CAMERA_TYPE;
		controlType = DEFAULT_CONTROL_TYPE;
		controlSize = DEFAULT_CONTROL_SIZE;
		showFpsCounter = DEFAULT_FPS;
		box2dDebug = DEFAULT_BOX2D;
	}
	
	// static access reference to this instance
	private static GamePreferences instance;
	
	/**
	 * Lazy and unsynchronized, so the first call should happen on one thread. That call also runs
	 * load.
	 */
	public static GamePreferences getInstance() {
		if (instance == null) {
			instance = new GamePreferences();
		}
		return instance;
	}

}
