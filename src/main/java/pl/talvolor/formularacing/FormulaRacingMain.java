/*
 * Root libGDX game object that wraps the platform services in adapters and puts them in static
 * fields, where any screen can reach them. create turns off logging, sets the screen ratio,
 * prepares the assets and opens the start screen. pause saves the preferences and track results.
 * dispose frees the assets after the parent class has disposed.
 */
package pl.talvolor.formularacing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import pl.talvolor.formularacing.handlers.ActionHandler;
import pl.talvolor.formularacing.handlers.ActionHandlerAdapter;
import pl.talvolor.formularacing.handlers.AdMobHandler;
import pl.talvolor.formularacing.handlers.AdMobHandlerAdapter;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.handlers.AnalyticsHandlerAdapter;
import pl.talvolor.formularacing.handlers.BluetoothManager;
import pl.talvolor.formularacing.handlers.BluetoothManagerAdapter;
import pl.talvolor.formularacing.miscs.Assets;
import pl.talvolor.formularacing.miscs.GamePreferences;
import pl.talvolor.formularacing.miscs.Misc;
import pl.talvolor.formularacing.screen.PlayMenuScreen;
import pl.talvolor.formularacing.screen.StartScreen;
import pl.talvolor.formularacing.trackresults.TrackResults;

public class FormulaRacingMain extends DirectedGame {

	private static final String TAG = FormulaRacingMain.class.getName();
	
	public static final boolean ENABLE_DEBUG 		= false;
	public static final boolean ENABLE_ALL_OBJECTS 	= false;
	
	
	/**
	 * Static, so a later instance replaces the services of an earlier one.
	 */
	public static AdMobHandler adMobHandler=null;
	public static ActionHandler actionResolver=null;	
	public static AnalyticsHandler analyticsHandler=null;
	public static BluetoothManager bluetoothManager=null;
		
	public FormulaRacingMain(ActionHandler actionResolver, 
							   AdMobHandler adMobHandler,
							   AnalyticsHandler analyticsHandler,
							   BluetoothManager bluetoothManager) {
		// Each service is wrapped in its adapter type, and the screens call through the wrapper.
		FormulaRacingMain.actionResolver = new ActionHandlerAdapter(actionResolver);
		FormulaRacingMain.adMobHandler = new AdMobHandlerAdapter(adMobHandler);
		FormulaRacingMain.analyticsHandler = new AnalyticsHandlerAdapter(analyticsHandler);
		FormulaRacingMain.bluetoothManager = new BluetoothManagerAdapter(bluetoothManager);
	}
	
	@Override
	public void create() {	
		// Turn off Libgdx logging
		Gdx.app.setLogLevel(Application.LOG_NONE);

		super.create();

		// The screen ratio is refreshed both before and after asset pre-initialisation, each time
		// from the current framebuffer size.
		Misc.refreshScreenRatio(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		Assets.instance.preInit(new AssetManager());		
		Misc.refreshScreenRatio(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// The start screen is the first screen shown after create.
		setScreen(new StartScreen(this));		
	}
	
	/**
	 * Jumps straight to the play menu screen.
	 */
	public void goToDebugScreen() {
		setScreen(new PlayMenuScreen(this));
	}
	
	
	@Override
	public void resume() {
		Gdx.app.log(TAG, "------Main class resume");
		super.resume();
	}
	
	@Override
	public void pause() {
		Gdx.app.log(TAG, "------ Main class pause");
		// State is saved on pause because on Android the process may be ended without dispose
		// being called.
		GamePreferences.getInstance().save();
		TrackResults.getInstance().saveToStore();
		super.pause();
	}

	
	/**
	 * Run the garbage collector
	 */
	
	public static void runGarbageCollector(Object caller) {
	    // Each gc call only asks the VM to collect; three calls in a row give no guarantee that
	    // memory is freed.
	    Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		runtime.gc();
		runtime.gc();
	}
	
	@Override
	public void dispose() {
		Gdx.app.log(TAG, "------ Main class dispose");
	    super.dispose();
	    // The assets are released last, after the parent class has disposed.
	    Assets.instance.dispose();
	}
	
}
