package com.mobclix.android.sdk;

import android.content.Context;

/**
 * 
 * Shows a 320x50 ad in your application.
 * 
 * @see AdViewBase
 */
public final class BannerAdView extends AdViewBase {

	/**
	 * Creates an view that shows a banner ad.
	 * @param context The context of the current activity.
	 */
	public BannerAdView(Context context) {
		super(context,"320x50");
	}
}
