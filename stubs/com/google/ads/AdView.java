// Stand-in for the old AdMob SDK for Android (com.google.ads), written for this project from its callers; it serves
// no ads unless a test sets fill.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * A view that shows banner ads of one size. The stand-in has no ads: each request fails with
 * NO_FILL on the main thread, and the view stays empty; only a test sets fill, and then each
 * request is answered with an (empty) ad.
 */
public final class AdView extends RelativeLayout implements Ad {
	/** Set by tests only: the network answers requests with an ad. */
	public static boolean fill;

	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null && fill) {
					listener.onReceiveAd(AdView.this);
				} else if (listener != null) {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}
}
