/*
 * Contract for showing one of two kinds of ad, menu or in-game, and for hiding ads.
 */
package pl.talvolor.formularacing.handlers;

public interface AdMobHandler {
	public static enum AdType {
		MENU_AD, GAME_AD
	}

	public void showAds(AdType adType);

	public void hideAds();
}
