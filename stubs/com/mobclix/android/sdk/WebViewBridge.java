// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The script interface between an ad page and the SDK: events and callbacks into the page's
 * window.MOBCLIX object, and the page's requests.
 */
final class WebViewBridge {
	final WebView webView;

	/** The ad is shown full screen. */
	boolean fullscreen;

	/** The url that WebViewLoader loads next. */
	String pendingUrl;

	/** The page's function to call when a photo has been uploaded. */
	String photoCallback;

	/** The upload that is running, if any. */
	PhotoUploader photoUploader;

	WebViewBridge(WebView webView) {
		this.webView = webView;
	}

	final void fireEvent(String target, String event) {
		webView.loadUrl("javascript:window.MOBCLIX.fireEvent(" + JSONObject.quote(target) + ","
				+ JSONObject.quote(event) + ");");
	}

	final void orientationChanged() {
		fireEvent("null", "orientationchange");
	}

	/** Calls the page's function with the data; keep is false for a function that is called once. */
	final void invokeCallback(String callback, String data, boolean keep) {
		webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(data) + ");");
	}
}
