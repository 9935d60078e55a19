// Stand-in for the old AdMob SDK for Android (com.google.ads), written for this project from its callers; it serves no ads.
package com.google.ads;

/**
 * A request for one ad.
 */
public final class AdRequest {
	/** Why a request brought no ad. */
	public enum ErrorCode {
		/** The network had no ad to serve. */
		NO_FILL
	}
}
