/*
 * Android activity that hosts the libGDX game and builds the platform services the game uses.
 * onCreate creates two hidden banner ads, the games sign-in helper, and the action, ad and
 * analytics handlers. It also creates a Bluetooth manager, then lays out the game view with the
 * banners over it before calling gameHelper.setup. Lifecycle callbacks forward to the sign-in
 * helper and analytics. The sign-in listener methods store the auto-login preferences and report
 * the outcome through actionHandler.
 */
package pl.talvolor.formularacing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.example.games.basegameutils.GameHelper;

import java.util.HashMap;

import pl.talvolor.formularacing.handlers.ActionHandler;
import pl.talvolor.formularacing.handlers.AdMobHandler;
import pl.talvolor.formularacing.handlers.AnalyticsHandler;
import pl.talvolor.formularacing.miscs.GamePreferences;

public class AndroidLauncher extends AndroidApplication implements GameHelper.GameHelperListener {

	public static final String TAG = "pl.talvolor.formularacing.AndroidLauncher";
	
	// Key names used in handler message data
	public static final String DEVICE_NAME 		= "device_name";
	public static final String TOAST 			= "toast";

	// Handler message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ 		 = 2;
	public static final int MESSAGE_WRITE 		 = 3;
	public static final int MESSAGE_DEVICE_NAME  = 4;
	public static final int MESSAGE_TOAST 		 = 5;

	protected ActionHandler actionHandler;
	protected AdMobHandler adMobHandler;
	protected AnalyticsHandler analyticsHandler;
	protected View gameView;
	protected AdView menuAdView;
	protected AdView gameAdView;
	protected GameHelper gameHelper;
	protected BluetoothManagerAndImpl btm;
	
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * One tracker per TrackerName, filled lazily by getTracker.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Creates the tracker on the first request for an id and returns the cached one afterwards;
	 * synchronized so two threads cannot both build one. Any id that is neither APP_TRACKER nor
	 * GLOBAL_TRACKER gets the ecommerce config; a null id takes that branch and is cached under
	 * the null key.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			Tracker t = null;
			if (trackerId == TrackerName.APP_TRACKER) {
				t = analytics.newTracker(R.xml.app_tracker);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				t = analytics.newTracker(R.xml.global_tracker);
			} else {
				t = analytics.newTracker(R.xml.ecommerce_tracker);
			}
			t.enableAdvertisingIdCollection(true);
			mTrackers.put(trackerId, t);

		}
		return mTrackers.get(trackerId);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

		// Create the adView
		menuAdView  = new AdView(this);
		menuAdView.setAdUnitId(AdMobHandlerAndImpl.AD_MENU_UNIT_ID);
		menuAdView.setAdSize(AdSize.SMART_BANNER);
		menuAdView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		AdRequest adRequest = new AdRequest.Builder().build();
		menuAdView.loadAd(adRequest);
		// Both banners start hidden; AdMobHandlerAndImpl makes one visible when the game asks.
		menuAdView.setVisibility(View.GONE);
		
		// Create the adView
		gameAdView  = new AdView(this);
		gameAdView.setAdUnitId(AdMobHandlerAndImpl.AD_GAME_UNIT_ID);
		gameAdView.setAdSize(AdSize.SMART_BANNER);
		gameAdView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		AdRequest adRequest2 = new AdRequest.Builder().build();
		gameAdView.loadAd(adRequest2);
		gameAdView.setVisibility(View.GONE);
		
		// Auto-connect on start is turned off, so onStart does not sign in by itself.
		if( gameHelper == null) {
			gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
			gameHelper.setConnectOnStart(false);
		}

		actionHandler = new ActionHandlerAndImpl(this, gameHelper);
		// Built here on the main thread, so its Handler delivers visibility changes on the UI
		// thread.
		adMobHandler = new AdMobHandlerAndImpl(menuAdView, gameAdView);
		analyticsHandler = new AnalyticsHandlerAndImpl(this);
		analyticsHandler.hitEvent(AnalyticsHandler.Category.APPLICATION, AnalyticsHandler.Action.START);
			
		
		// Given to the Bluetooth manager. After normal dispatch, a message whose data holds a
		// string under TOAST is shown as a toast; messages without one produce no toast.
		Handler handler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				
				String txtMsg = (String)(msg.getData().get(TOAST));
				if( txtMsg != null) {
					actionHandler.showToast(txtMsg);
				}
			}
		};

		btm = new BluetoothManagerAndImpl(this, handler, new MultiplayerMessageDispatcherImpl());

		btm.getAdapter();
		
		// The game receives all four services before gameHelper.setup registers this activity as
		// its listener.
		buildMainLayout(new FormulaRacingMain(actionHandler, adMobHandler, analyticsHandler, btm), config);
		gameHelper.setup(this);
	}
	@SuppressWarnings("deprecation")
	private void buildMainLayout(ApplicationListener appListener, AndroidApplicationConfiguration cfg) {
		// Window features must be requested before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.main);

		 // Layout
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout);

		 // Create the libgdx View
		 gameView = initializeForView(appListener, cfg);

		// Keeps the display on while the game view is shown.
		gameView.setKeepScreenOn(true);

		// Add the libgdx view
		layout.addView(gameView);

		// Menu ad: top right
		RelativeLayout.LayoutParams menuAdParams =
		    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				menuAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				menuAdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Game ad: bottom right
		RelativeLayout.LayoutParams gameAdParams =
			    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					gameAdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					gameAdParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// Add the ADs
		layout.addView(menuAdView, menuAdParams);
		// The ads are added after the game view, so RelativeLayout draws them on top of it.
		layout.addView(gameAdView, gameAdParams);
		
		// Hook it all up
		setContentView(layout);
	 }
	
	@Override
	protected void onStart() {
		super.onStart();	
		// Analytics activity tracking starts before the sign-in helper's onStart.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		gameHelper.onStart(this);
	}
	
	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);		
		// Passes activity results on so GameHelper can complete sign-in resolution screens.
		gameHelper.onActivityResult(request, response, data);
	}
	

	@Override
	public void onResume() {
		super.onResume();
        // Focus is requested again so the game view receives key and touch input after resuming.
        gameView.requestFocus();              
        gameView.requestFocusFromTouch();         
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// The STOP event is sent while the activity is still reported as started.
		analyticsHandler.hitEvent(AnalyticsHandler.Category.APPLICATION, AnalyticsHandler.Action.STOP);
		GoogleAnalytics.getInstance(this).reportActivityStop(this);		
		super.onStop();
		gameHelper.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the Bluetooth manager before the activity is destroyed.
		if( btm != null) {
			btm.dispose();
		}
		super.onDestroy();
	}

	@Override
	public void onSignInFailed() {
		// Only a real sign-in error shows FAILED and stores autologin on and question off. The
		// callback receives false in every case.
		if(gameHelper.hasSignInError()) {
			actionHandler.showToast("FAILED");
			setGPGSSettings(true, false);
		}
		actionHandler.invokeCallbackRequest(false);
	}

	private void setGPGSSettings(boolean autologin, boolean question) {
		// Writes and saves the preferences only when at least one flag differs from the stored
		// value.
		if( (GamePreferences.getInstance().autologGPGS != autologin) ||
				(GamePreferences.getInstance().questionLogGPGS != question) ) {
			GamePreferences.getInstance().autologGPGS = autologin;
			GamePreferences.getInstance().questionLogGPGS = question;
			GamePreferences.getInstance().save();
		}
	}
	
	@Override
	public void onSignInSucceeded() {
		// A successful sign-in enables auto-login and turns off the login question.
		setGPGSSettings(true, false);
		actionHandler.invokeCallbackRequest(true);
	}
}
