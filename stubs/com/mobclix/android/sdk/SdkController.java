// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import java.lang.ref.WeakReference;

/**
 * The SDK's shared state: whether it is ready, the device's location and the ad page in use.
 */
final class SdkController {
	private static final SdkController instance = new SdkController();

	String latitude;
	String longitude;

	/** The web view of the ad page in use, if any. */
	WeakReference<AdHost> activeHost;

	static SdkController getInstance() {
		return instance;
	}

	/** 1 once the SDK is set up for requests; the stand-in needs no setup. */
	final int getStatus() {
		return 1;
	}

	/** Whether the showings of the ad session are limited and counted; the stand-in counts none. */
	static boolean shouldTrack(String sessionId) {
		return false;
	}
}
