/*
 * Keeps http, https and scheme-less links inside the browser's WebView and hands every other
 * scheme to the system as a VIEW intent.
 */
package com.mobclix.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient
{
	private BrowserLayout owner;

	BrowserWebViewClient(BrowserLayout browserLayout)
	{
		owner = browserLayout;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url)
	{
		Uri uri = Uri.parse(url);
		// Web links stay in the browser, other schemes are handed to other apps.
		if (uri.getScheme() == null || uri.getScheme().equals("http") || uri.getScheme().equals("https"))
			view.loadUrl(url);
		else
		{
			Intent i = new Intent("android.intent.action.VIEW", uri);
			try
			{
				owner.browserActivity.startActivity(i);
			}
			catch (ActivityNotFoundException e) {}
		}
		// Returning true tells WebView this client handled the link, including those loaded by
		// hand above.
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {}
}
