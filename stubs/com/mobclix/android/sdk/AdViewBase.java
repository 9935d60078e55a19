// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the Mobclix ad views of one size, such as "320x50". getAd() requests an ad, and the
 * listeners hear of the outcome. Must be created on a thread with a Looper.
 */
public abstract class AdViewBase extends FrameLayout {
	/** When an ad session last took over the screen, by the session's id. */
	static Map<String, Long> lastShownTimes = new HashMap<String, Long>();

	/** Told when a page of the ad starts and finishes loading; may be null. */
	ProgressListener progressListener;

	/** The expanded view of the ad while it is open. */
	ExpandedAdView expandedView;

	private final CreativeRequest request;

	AdViewBase(Context context, String size) {
		super(context);
		request = new CreativeRequest(this, size);
	}

	public final void addListener(AdCallback listener) {
		request.listeners.add(listener);
	}

	/** Requests a new ad. The listeners are told on this view's thread. */
	public final void getAd() {
		new Thread(new ReadyWaiter(request, (byte) 0)).start();
	}

	/** Shows the html of a creative in this view. */
	final CreativeView createView(CreativeRequest request) {
		CreativeView view = new CreativeView(request);
		removeAllViews();
		addView(view);
		return view;
	}

	final void logError(String message) {
		Log.e("Mobclix", message);
	}

	/** Called when the expanded view has closed; the stand-in has nothing to restore. */
	final void onCollapse() {
	}

	/** Called when the ad may go on after being expanded; the stand-in has nothing running. */
	final void resume() {
	}

	/** Hears the loading of an ad's pages. */
	interface ProgressListener {
		void onLoadStarted();
		void onLoadFinished();
	}
}
