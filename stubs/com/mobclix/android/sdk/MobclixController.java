// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Hands an ad's web view and video over to the views that MobclixBrowserActivity opens.
 */
final class MobclixController {
	private static final MobclixController instance = new MobclixController();

	/** The web view of the ad that is being expanded. */
	WeakReference<AdHost> webViewRef;

	/** The web view and the container of a video that is to play full screen. */
	WeakReference<AdHost> videoWebViewRef;
	WeakReference<FrameLayout> videoContainerRef;

	static MobclixController getInstance() {
		return instance;
	}
}
