// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.graphics.drawable.Drawable;
import android.webkit.WebView;

/**
 * Shows the html of one creative inside its ad view.
 */
final class CreativeView extends WebView {
	/** The background image of the creative, once loaded. */
	Drawable background;

	private final CreativeRequest creative;

	CreativeView(CreativeRequest creative) {
		super(creative.viewFactory.getContext());
		this.creative = creative;
	}

	final CreativeRequest getCreative() {
		return creative;
	}

	/** Shows the html and tells the listeners that the ad is ready. */
	final void loadHtml(String html) {
		loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		for (AdCallback listener : creative.listeners) {
			listener.a();
		}
	}
}
