package com.mobclix.android.sdk;

/**
 * onAdError receives 0 for response decode or build failures.
 */
public interface AdCallback {
	/** Called when an ad is successfully loaded.
	 */
	public void onAdReady();
	/** Called when an ad request fails.
	 * 
	 * @param errorCode Reason for failure.
	 */
	public void onAdError(int errorCode);
	public String getName();
}
