/*
 * Null-tolerant wrapper: it passes show and hide requests to the wrapped ad handler when there is
 * one and ignores them otherwise.
 */
package pl.talvolor.formularacing.handlers;

public class AdMobHandlerAdapter implements AdMobHandler {
	private AdMobHandler adMobHandler = null;

	public AdMobHandlerAdapter(AdMobHandler adMobHandler) {
		this.adMobHandler = adMobHandler;
	}

	@Override
	public void showAds(AdType adType) {
		if (adMobHandler != null) {
			adMobHandler.showAds(adType);
		}
	}

	@Override
	public void hideAds() {
		if (adMobHandler != null) {
			adMobHandler.hideAds();
		}
	}
}
