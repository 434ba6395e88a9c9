// Stand-in for the Google Mobile Ads AdSize: only the smart banner the game asks for, known by its
// name.
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize("smart banner");

	private final String name;

	private AdSize(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
