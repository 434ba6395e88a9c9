/*
 * Constants shared across the game: asset paths, the physics scale and collision filter bits,
 * viewport sizes, preference names, race limits, and every user-facing text for dialogs, buttons
 * and help pages. Nearly all are static final, so they are fixed when the class loads. The
 * exceptions are the four GUI viewport floats, which are plain static fields. GamePreferences
 * reads PREFERENCES to open its store and RACE_PARAMS_MAX_LAPS_COUNT to seed the rate-it lap
 * counter, so changing either alters stored data or defaults there. Collision categories and masks
 * are bit sets meant to be combined with bitwise AND.
 */
package pl.talvolor.formularacing.miscs;

import com.badlogic.gdx.math.Vector3;

public class Const {
	
	// Texture Atlas - Constants
	public static final String TEXTURE_ATLAS_GAME_UI_OBJECTS = "game-ui/game-ui.pack";
	/**
	 * The skin atlas and the skin definition below both sit in the skin/ folder, so moving that
	 * folder means changing both paths together.
	 */
	public static final String TEXTURE_ATLAS_LIBGDX_UI = "skin/skin.pack";
	public static final String SKIN_LIBGDX_UI = "skin/skin.json";
	
	// World configuration
	public static final float WORLD_TO_BOX = 128.0f;
	/**
	 * Multiplying a point by this vector scales x and y by WORLD_TO_BOX and leaves z alone, e.g.
	 * (0.5, 2, 0) becomes (64, 256, 0). It is one mutable Vector3 shared by every caller, so an
	 * in-place operation on it changes the value for all of them.
	 */
	public static final Vector3 BOX_TO_WORLD = new Vector3(WORLD_TO_BOX, WORLD_TO_BOX, 1);
	/**
	 * Each category is a single distinct bit: 1, 2, 4, 8, 32 and 64. Bit 0x0010 is not assigned.
	 * In the category/mask filter a pair of fixtures touches only when each one's mask contains
	 * the other's category bit.
	 */
	public static final short CATEGORY_NOCOLLISION = 0x0020;  // "100000"
	public static final short CATEGORY_BULLET = 0x0002;       // "    10"
	public static final short CATEGORY_ITEM = 0x0008;         // "  1000"	
	public static final short CATEGORY_PLAYER = 0x0001;       // "     1";
	public static final short CATEGORY_SCENERY = 0x0004;      // "   100";
	public static final short CATEGORY_PLAYER_AI = 0x0040;    // "1000000";
	/**
	 * 79 is 64+8+4+2+1, so it accepts player AI, item, scenery, bullet and player, and leaves out
	 * only CATEGORY_NOCOLLISION (32).
	 */
	public static final short MASK_PLAYER = 79; // "1001111";
	/**
	 * 68 is 64+4, which is player AI and scenery only. Because both sides must accept each other,
	 * a bullet never touches a CATEGORY_PLAYER fixture even though MASK_PLAYER includes the bullet
	 * bit.
	 */
	public static final short MASK_BULLET = 68; // "1000100";
	/**
	 * 65 is 64+1, so items react to both kinds of car and to nothing else.
	 */
	public static final short MASK_ITEM = 65;   // "1000001";
	/**
	 * Same value as MASK_PLAYER, so AI cars filter exactly like the player's car.
	 */
	public static final short MASK_PLAYER_AI = 79; // "1001111";
	/**
	 * Its only bit is CATEGORY_NOCOLLISION's, so a fixture using it can meet only fixtures of that
	 * category. Against scenery, for example, 32 & 4 is 0, so there is no contact.
	 */
	public static final short NO_MASK = 32; // "100000";
	/**
	 * As a short, -1 is 0xFFFF with every bit set, so scenery accepts any category and the other
	 * fixture's mask alone decides the contact.
	 */
	public static final short MASK_SCENERY = -1; // collides with everything
	
	
	// Screen viewport configuration 
	public static final float VIEWPORT_HEIGHT = 25.0f;
	public static final float VIEWPORT_GUI_HEIGHT = 800.0f;
    /**
     * Not final, unlike the height above, so it can be reassigned at run time.
     */
    public static float VIEWPORT_GUI_WIDTH = 480.0f;
    /**
     * Computed once when the class loads: 480 / 800 = 0.6. Reassigning VIEWPORT_GUI_WIDTH later
     * leaves RATIO at its old value unless it is recomputed too.
     */
    public static float RATIO = VIEWPORT_GUI_WIDTH/VIEWPORT_GUI_HEIGHT;
    /**
     * The world viewport of 15 by 25 has the same 0.6 width-to-height ratio as the GUI viewport.
     */
    public static float VIEWPORT_WIDTH = 15.0f;
    
	// Game info
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=pl.talvolor.formularacing";
    public static final String GAME_VERSION = "1.0.0";
    
    /** Shared Preferences name */
    public static final String PREFERENCES = "fr_prefs";
    /** Max. Laps count in Race Params */
    public static final int RACE_PARAMS_MAX_LAPS_COUNT = 20;
    /** Tracks Data preferences name */
    public static final String TRACKS_DATA = "fr_tracks_data";
    /** New Record coins bonus */
    public static final int NEW_RECORD_COINS_BONUS = 50;
    
    // Maps information
	/** Map scale */
	public static final float MAP_SCALE = 24f;  
	/** Maps directory */
	public static final String MAPS_DIR = "maps/";
	/** File with physic definitions for tile maps */
	public static final String PHYSICS_DEFINITION_FILE = "maps/physics.json"; 
	/** Simulates speed gain */
	public static final float SPEED_FACTOR = 2.25f;
	
	// Strings and messages content
	/* NA - not applicable */
	public static final String NA = "n/a";
	public static final String BACK_LABEL = "Back";
	public static final String TEXT_LAP_TIME = "LAP TIME: ";
	public static final String TEXT_COINS = " COINS";
	public static final String TEXT_BONUS = "BONUS: ";
	/* TEXT_VERTICAL_..._SPAN NEEDED IN ORDER TO SPLIT LABEL INTO MORE THAN ONE LINE*/
	public static final String TEXT_VERTICAL_1_SPAN = "  ";
	/**
	 * Two-space rows joined by newlines, so a label holding it is three text rows tall while
	 * showing nothing visible.
	 */
	public static final String TEXT_VERTICAL_3_SPAN = "  \n  \n  ";
	public static final String TEXT_HORIZONTAL_SPAN = "                          ";
	
	/* TEXT - dialogs */
	public static final String TEXT_DIALOG_GPGS_LOGIN = "\n   This game supports online leaderboards   \n   and achievements using Google Play    \n   Game Services. Do you want to sign in   \n   to your Google+ account?   \n";
	/**
	 * Dialog bodies around here begin and end with "\n" and pad each row with spaces, which leaves
	 * empty rows above and below and side margins inside the label. Titles are plain upper-case
	 * strings without padding.
	 */
	public static final String TEXT_TITLE_DIALOG_GPGS_LOGIN = "GOOGLE PLAY GAME SERVICES";
	public static final String TEXT_DIALOG_QUIT = "\n   Do you really want to quit this game?   \n";
	public static final String TEXT_TITLE_DIALOG_QUIT = "QUIT";
	public static final String TEXT_DIALOG_MULTIPLAYER_CONFIGURE_MULTIPLAYER_GAME = "\n   You have to configure multiplayer   \n   game to continue.   \n";
	public static final String TEXT_DIALOG_MULTIPLAYER_NOT_CONNECTED_TO_GAME_SERVER = "\n   You have to connect to the   \n   game server to continue.   \n";	
	public static final String TEXT_DIALOG_MULTIPLAYER_NOT_CONNECTED_ANY_CLIENTS = "\n   You have to wait for at least   \n   one client to continue   \n";
	/**
	 * The waiting and loading bodies end without a trailing newline, so they have no empty bottom
	 * row.
	 */
	public static final String TEXT_DIALOG_MULTIPLAYER_WAITING = "\n   Waiting for other players... ";
	public static final String TEXT_TITLE_DIALOG_MULTIPLAYER = "MULTIPLAYER SETTINGS";
	public static final String TEXT_TITLE_DIALOG_MULTIPLAYER_WAITING = "WAITING";
	public static final String TEXT_DIALOG_LOADING_WAITING = "\n   Please wait. Loading... ";
	public static final String TEXT_TITLE_DIALOG_LOADING_WAITING = "LOADING...";
	public static final String TEXT_DIALOG_RATE_GAME = "\n   You have been playing  for a longer   \n   time. We will be very grateful for    \n   rating game. Can you do it now?   \n";
	public static final String TEXT_TITLE_DIALOG_RATE_GAME = "RATE GAME";
	public static final String TEXT_DIALOG_CANCEL_RACE = "\n   Cancel current race?   \n";
	public static final String TEXT_TITLE_DIALOG_CANCEL_RACE = "CANCEL RACE";
	public static final String TEXT_DIALOG_FINISH_TIMETRAIL = "\n     Finish current time trial?   \n";
	public static final String TEXT_TITLE_DIALOG_FINISH_TIME_TRIAL = "FINISH TIME TRIAL";
	public static final String TEXT_DIALOG_CAR_LOCKED = "\n   Car is still locked.   \n   You have to buy this car first.   \n";
	public static final String TEXT_TITLE_DIALOG_CAR_LOCKED = "CAR LOCKED";
	public static final String TEXT_DIALOG_BUY_CAR_QUESTION = "\n   Do you want to buy this car?   \n";
	public static final String TEXT_TITLE_DIALOG_BUY_CAR = "BUY CAR";
	public static final String TEXT_TITLE_DIALOG_TRACK_LOCKED = "TRACK LOCKED"; 
	public static final String TEXT_DIALOG_BUY_CAR_NOT_ENOUGH_COINS = "\n   You don't have enough coins. Choose other   \n   car and gain more coins to buy this one.   \n";
	public static final String TEXT_DIALOG_TRACK_LOCKED = "\n   Track is still locked. Get more stars   \n   on other tracks to unlock this one.   \n";
	public static final String TEXT_DIALOG_RESET_SETTINGS = "\n   Reset all settings to default values?  \n";
	public static final String TEXT_TITLE_DIALOG_RESET_SETTINGS = "RESET SETTINGS";
	public static final String TEXT_DIALOG_RESET_USER_PROFILE = "\n   This option will delete all your in game   \n   progress. Unlocked cars, tracks and   \n   gained stars and coins will be lost.   \n   Do you want to continue?   \n";
	public static final String TEXT_DIALOG_RESET_USER_PROFILE_CONFIRMATION = "\n   Are you sure you want to reset user data?   \n   It is the last chance to change your mind.   \n";
	public static final String TEXT_TITLE_DIALOG_RESET_USER_PROFILE = "RESET USER PROFILE";
	public static final String TEXT_DIALOG_RESET_USER_PROFILE_DONE = "\n   User data has been deleted.   \n   You can now play again whole game.   ";
	
	/* TEXT - BUTTONS */
	public static final String TEXT_BUTTON_LATER = "     Later    ";
	/**
	 * Button captions are padded with spaces to 13 or 14 characters, so the buttons come out close
	 * to the same width whatever the word.
	 */
	public static final String TEXT_BUTTON_NEVER = "    Never    ";
	public static final String TEXT_BUTTON_CANCEL = "    Cancel    ";
	public static final String TEXT_BUTTON_YES = "     Yes     ";
	public static final String TEXT_BUTTON_NO = "      No      ";
	public static final String TEXT_BUTTON_NOW = "      Now     ";
	public static final String TEXT_BUTTON_OK = "      Ok      ";
	
	// User Interface
	/**
	 * Content top paddings
	 */
	public static final float CONTENT_TOP_BIG_PAD = 210;
	/**
	 * The four top paddings are 210, 135, 160 and 125. Their order by size does not follow their
	 * names, so pick one by value rather than by name.
	 */
	public static final float CONTENT_TOP_STANDARD_BIG_PAD = 135;
	public static final float CONTENT_TOP_STANDARD_PAD = 160;
	public static final float CONTENT_TOP_SMALL_PAD = 125;
	/**
	 * AdMob Banner - GUI buttons UI panes dimensions
	 */
	public static final float AD_BANNER_DISTANCE = 80f;
	public static final int BOTTOM_AD_PADDING = 105;
	/**
	 * GUI buttons - padding
	 */
	public static final float NAVIGATION_PAD_NO_ADS = 2;
	/**
	 * NAVIGATION_PAD_NO_ADS, the horizontal pad and the vertical pad all equal 2, so changing one
	 * spacing means editing each constant it applies to.
	 */
	public static final float NAVIGATION_PAD_HORIZONTAL = 2;
	public static final float NAVIGATION_PAD_VERTICAL = 2;
	public static final float TITLE_PAD_HORIZONTAL = 10;
	public static final float TITLE_PAD_VERTICAL = 100;
	
	// Show rate it question adjust
	/** How many laps player must do before rate it question will be shown again */
	public static final int SHOW_RATE_IT_QUESTION_LAPS_INC = 20;
	
	// Race start
	public static final float START_RACE_DELAY = 0.75f;
	
	/* HELP SCREEN INFORMATION */
	
	public static final String HELP_TIME_TRIAL_TITLE = "Time trial";
	/**
	 * Help bodies carry hand-placed line breaks with a space on each side, and each row is kept to
	 * roughly forty characters. Editing the text means re-breaking it by hand.
	 */
	public static final String HELP_TIME_TRIAL_CONTENT = "\n This game mode allows arbitrarily long \n drive on selected race track. This is  \n the best mode, if you want to gain some \n coins, beat your track record or achieve \n lap time required to get the next star. "; 
	
	/**
	 * Help entries come in pairs: a short title string and its matching body string.
	 */
	public static final String HELP_SINGLE_RACE_TITLE = "Single race";
	public static final String HELP_SINGLE_RACE_CONTENT = "\n Game mode allows racing against computer  \n opponents. You can choose the level of  \n difficulty, number of laps and the number \n of opponents. For winning the race you \n will be awarded with coins. "; 

	public static final String HELP_MULTIPLAYER_TITLE = "Multiplayer";
	public static final String HELP_MULTIPLAYER_CONTENT = "\n Multiplayer game mode allows play  \n with your friends using Bluetooth. "; 
	
	public static final String HELP_LEADERBOARD_TITLE = "Leaderboard";
	public static final String HELP_LEADERBOARD_CONTENT = "\n Globalne tablice wynikow - sprawdz jak wygladaja Twoje \n wyniki w porownaniu z innymi graczami na calym swiecie"; 
	
	public static final String HELP_ACHIEVEMENTS_TITLE = "Achievemets";
	public static final String HELP_ACHIEVEMENTS_CONTENT = "\n Osiagniecia zdobywane podczas gry - sprawdz czy dasz \n rade zgarnac wszystkie. "; 
	
	public static final String HELP_CARS_TITLE = "Cars";
	public static final String HELP_CARS_CONTENT = "  To unlock more cars you have to \n buy them for in-game gained coins.  \n Each subsequent car has slightly  \n better performance and allows \n achievement of  better lap times.  \n Watch out! Every car is different \n so you have to adjust your driving \n style to a specific vehicle. "; 

	public static final String HELP_TRACKS_TITLE = "Tracks";
	public static final String HELP_TRACKS_CONTENT = " Each race track has required stars \n to unlock. Tracks have different \n characteristics. Some are full of \n unexpected turns, others include \n long straights where you can  \n speed up your car. "; 
	
	public static final String HELP_STARS_TITLE = "Stars";
	public static final String HELP_STARS_CONTENT = " Allows to unlock next racing tracks. \n Each track has a specific lap times \n for which you can gain stars. \n Beware - on each next track times \n are more hard to achieve so sometimes \n you will need better car. "; 

	public static final String HELP_COINS_TITLE = "Coins";
	public static final String HELP_COINS_CONTENT = " Allows to unlock better cars. \n The easiest way to get coins is   \n to collect randomly appearing coins   \n on the track. Coins are also bonus  \n for reaching the time required to  \n gain star and as a reward for  \n winning the race."; 
}
