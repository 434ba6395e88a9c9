/*
 * Switches two banner ad views between three states: both hidden, only the menu banner shown, or
 * only the game banner shown. showAds and hideAds only post a message code to a Handler, and the
 * Handler changes the views' visibility when it runs that message. The views are therefore only
 * touched on the thread whose Looper was current when this object was built, not on the calling
 * thread.
 */
package pl.talvolor.formularacing;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.android.gms.ads.AdView;

import pl.talvolor.formularacing.handlers.AdMobHandler;

public class AdMobHandlerAndImpl implements AdMobHandler {

	public static final String AD_MENU_UNIT_ID = "YOUR_AD_MENU_UNIT_ID";
	public static final String AD_GAME_UNIT_ID = "YOUR_AD_GAME_UNIT_ID";
	
	/**
	 * Message codes sent through the Handler; they are only meaningful inside this class.
	 */
	private final int HIDE_ADS 			= 0;
	private final int SHOW_MENU_ADS 	= 1;
	private final int SHOW_GAME_ADS 	= 2;
	
	private AdView menuAdView = null; 
	private AdView gameAdView = null;
	protected Handler handler;
	
	@SuppressWarnings("deprecation")
	public AdMobHandlerAndImpl(AdView menuAdView, AdView gameAdView) {
		super();
		this.menuAdView = menuAdView;
		this.gameAdView = gameAdView;

				
				// After any known code at most one banner is visible, because the other is always
				// set to GONE first; any other code is ignored.
				handler = new Handler() {
				    public void handleMessage(Message msg) {
				        switch (msg.what) {
				            case HIDE_ADS:
				                gameAdView.setVisibility(View.GONE);
				                menuAdView.setVisibility(View.GONE);
				            	break;
				            case SHOW_MENU_ADS:
				            	gameAdView.setVisibility(View.GONE);
				                menuAdView.setVisibility(View.VISIBLE);
				                break;
				            case SHOW_GAME_ADS:
				            	menuAdView.setVisibility(View.GONE);
				                gameAdView.setVisibility(View.VISIBLE);
				            	break;
							default:
								break;
				        }
				    }
				};	
	}
	
	@Override
	public void showAds(AdType adsToShow) {
		// Any value other than MENU_AD, including null, selects the game banner. For example,
		// showAds(null) sends SHOW_GAME_ADS.
		handler.sendEmptyMessage((AdType.MENU_AD == adsToShow)? SHOW_MENU_ADS : SHOW_GAME_ADS);
	}

	@Override
	public void hideAds() {
		handler.sendEmptyMessage(HIDE_ADS);
	}
}
