// Stand-in for the old AdMob SDK for Android (com.google.ads), written for this project from its callers; it serves no ads.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that covers the activity when shown. The stand-in has no ads: each request
 * fails with NO_FILL on the main thread, so there is never anything to show.
 */
public final class InterstitialAd implements Ad {
	private AdListener listener;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	/** Shows the loaded ad; without one, as always here, it does nothing. */
	public void show() {
	}
}
