/*
 * Runnable that loads the bridge's pendingUrl into its WebView; the URL is read when run executes,
 * so the latest value set before then is loaded.
 */
package com.mobclix.android.sdk;

final class WebViewLoader implements Runnable {
	private WebViewBridge host;
	
	WebViewLoader(WebViewBridge host){
		this.host = host;
	}
	
	// Load URLs into the view
	public final void run() {
		this.host.webView.loadUrl(this.host.pendingUrl.toString());
	}
}
