// Stand-in for the Google Mobile Ads AdView: no ad service here, so a banner keeps its unit id and
// size, logs each ad request it gets and stays an empty view that the layout can show or hide.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	private static final String TAG = "AdView";

	private String adUnitId;
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * The request is ignored, whereas the real AdView fetches an ad into the view here.
	 */
	public void loadAd(AdRequest adRequest) {
		Log.i(TAG, "No ad service: banner " + adUnitId + " (" + adSize + ") stays empty");
	}
}
