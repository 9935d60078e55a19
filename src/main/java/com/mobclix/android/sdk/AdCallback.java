package com.mobclix.android.sdk;

/**
 * onAdError receives 0 for response decode or build failures.
 */
public interface AdCallback {
	/** Called when an ad is successfully loaded.
	 */
	public void a();
	/** Called when an ad request fails.
	 * 
	 * @param errorCode Reason for failure.
	 */
	public void a(int errorCode);
	public String b();
}
