// Stand-in for the old AdMob SDK for Android (com.google.ads), written for this project from its callers; it serves no ads.
package com.google.ads;

/**
 * The size of a banner ad.
 */
public final class AdSize {
	/** 320 by 50 pixels. */
	public static final AdSize BANNER = new AdSize();
	/** The medium rectangle, 300 by 250 pixels. */
	public static final AdSize IAB_MRECT = new AdSize();

	private AdSize() {
	}
}
