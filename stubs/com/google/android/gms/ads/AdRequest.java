// Stand-in for the Google Mobile Ads AdRequest: a request carries nothing, as there is no ad
// service to target; the Builder only makes one.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public Builder() {
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
