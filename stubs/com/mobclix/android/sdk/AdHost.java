// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web view an ad page runs in. Its ad view is its owner and controller as well.
 */
final class AdHost extends WebView {
	/** The page is on screen and may open dialogs. */
	boolean isActive;

	/** The page may take over the whole screen without being counted. */
	boolean allowFullScreen;

	/** The host was made for the expanded url of an ad. */
	boolean loadsExpandedUrl;

	WebChromeClient.CustomViewCallback customViewCallback;

	/** The player of a video the page plays, if any. */
	MediaPlayer attachedHandler;

	/** The page's script interface, which both names reach. */
	final WebViewBridge bridge = new WebViewBridge(this);
	final WebViewBridge jsInterface = bridge;

	private final AdViewBase adView;

	AdHost(ExpandedAdView expandedView, AdViewBase adView) {
		super(expandedView.getContext());
		this.adView = adView;
	}

	final AdViewBase getOwner() {
		return adView;
	}

	final AdViewBase getController() {
		return adView;
	}

	final AdViewBase getAdView() {
		return adView;
	}

	final Context getActivityContext() {
		return getContext();
	}

	final Activity getActivity() {
		return (Activity) adView.getContext();
	}

	/** Shows a view of the page over the ad. */
	final void showView(View view) {
		adView.addView(view);
	}

	/** Shows a view of the page, such as a video, in place of the page until the callback ends it. */
	final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		customViewCallback = callback;
		showView(view);
	}
}
