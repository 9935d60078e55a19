// Stand-in for the old AdMob SDK for Android (com.google.ads), written for this project from its callers; it serves no ads.
package com.google.ads;

/**
 * Hears what happens to an ad. The stand-in only ever calls onFailedToReceiveAd.
 */
public interface AdListener {
	public void onReceiveAd(Ad ad);
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
	public void onPresentScreen(Ad ad);
	public void onDismissScreen(Ad ad);
	public void onLeaveApplication(Ad ad);
}
