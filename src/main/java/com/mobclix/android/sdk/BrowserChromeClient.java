/*
 * Reports WebView load progress to the owning layout's activity, multiplying by 100 so 0–100
 * percent fills the window progress range of 0–10000.
 */
package com.mobclix.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowserChromeClient extends WebChromeClient
{
	private BrowserLayout owner;

	BrowserChromeClient(BrowserLayout browserLayout) { owner = browserLayout; }

	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		owner.activity.setProgress(progress * 100);
	}
}
