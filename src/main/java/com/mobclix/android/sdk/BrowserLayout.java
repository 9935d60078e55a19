/*
 * Builds the in-app browser view by parsing a JSON string for the url, optional cached HTML and
 * browser type. It then sets up a JavaScript-enabled WebView with its page and progress clients
 * and fills the layout with it. The "minimal" type also adds a round close button in the top-left
 * corner that finishes the browser activity. Any exception while building finishes the activity
 * instead.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

final class BrowserLayout extends RelativeLayout
{
	private String cachedHtml;
	private String url;
	BrowserLayout(MobclixBrowserActivity browser, final Activity activity, String info)
	{
		super(activity);
		cachedHtml = "";
		browserType = "standard";
		browserActivity = browser;
		try
		{
			this.activity = activity;
			try
			{
				JSONObject urlInfo = new JSONObject(info);
				// Each key falls back on its own, so a missing url does not discard the cached
				// HTML or browser type.
				try { url = urlInfo.getString("url"); } catch (Exception e) { url = "http://www.mobclix.com"; }
				try { cachedHtml = urlInfo.getString("cachedHTML"); } catch (Exception e) { cachedHtml = ""; }
				try { browserType = urlInfo.getString("browserType"); } catch (Exception e) { browserType = "standard"; }
			} catch (JSONException e)
			{
				// Unparseable JSON keeps the defaults set above and only resets the url.
				url = "http://www.mobclix.com";
			}
			webView = new WebView(activity);
			browser.setProgressBarVisibility(true);
			WebSettings s = webView.getSettings();
			s.setJavaScriptEnabled(true);
			webView.setWebViewClient(new BrowserWebViewClient(this));
			webView.setWebChromeClient(new BrowserChromeClient(this));
			webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
			// Cached HTML is shown with url as its base, so relative links resolve against it; an
			// empty string loads the url over the network instead.
			if (cachedHtml.equals(""))
				webView.loadUrl(url);
			else
				webView.loadDataWithBaseURL(url, cachedHtml, "text/html", "utf-8", null);
			addView(webView);
			if (browserType.equals("minimal"))
			{
				// Every size and margin goes through access$500; here the button is 30 by 30, set
				// 5 from the top and left.
				RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(MobclixBrowserActivity.access$500(browser, 30), MobclixBrowserActivity.access$500(browser, 30));
				closeParams.setMargins(MobclixBrowserActivity.access$500(browser, 5), MobclixBrowserActivity.access$500(browser, 5), 0, 0);
				ImageView closeButton = new ImageView(browser);
				closeButton.setLayoutParams(closeParams);
				closeButton.setImageResource(android.R.drawable.ic_notification_clear_all);
				ShapeDrawable buttonBackground = new ShapeDrawable(new ArcShape(0, 360));
				buttonBackground.setPadding(MobclixBrowserActivity.access$500(browser, -7), MobclixBrowserActivity.access$500(browser, -7), MobclixBrowserActivity.access$500(browser, -7), MobclixBrowserActivity.access$500(browser, -7));
				closeButton.setBackgroundDrawable(buttonBackground);
				closeButton.setOnClickListener(new CloseClickListener(this));
				addView(closeButton);
			}
		}
		catch (Exception e)
		{
			activity.finish();
		}
	}

	MobclixBrowserActivity browserActivity;
	WebView webView;
	Activity activity;
	private String browserType;
}
