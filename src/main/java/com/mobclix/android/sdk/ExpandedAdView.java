/*
 * Builds a translucent full-screen overlay that shows an ad's web view in expanded form, with a
 * 46dp close widget in it. The constructor reads optional JSON for an expanded URL. Without one,
 * it borrows the web view held by the controller singleton and injects a meta-tag reader script.
 * With one, it creates a fresh host that loads that URL. It also locks the activity to its current
 * orientation and guesses from the display rotation whether the device is a tablet. It then starts
 * an orientation listener that reports changes through the web view's JavaScript interface. Any
 * failure during construction finishes the activity.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

class ExpandedAdView extends RelativeLayout {

	Activity activity = null;
	OverlayLayout closeButton = null;

	AdHost webView;
	ViewGroup parentContainer;

	boolean hasExpandedUrl = false;
	
	/**
	 * Window flags as they were before expansion, so a subclass can restore them on dismiss; they
	 * are captured only on the borrowed web view path.
	 */
	int originalWindowFlags;
	
	ExpandedAdView(MobclixBrowserActivity browser, final Activity activityObj, String jsonData) {
		super(activityObj);
		
		String expandUrl = null;
		
		try{
			
			activity = activityObj;
			
			// If has JSON data, check if has expanded Url
			if (jsonData != null) {
				try {
					JSONObject jObject = new JSONObject(jsonData);
					expandUrl = jObject.has("expandedUrl") ? jObject.getString("expandedUrl") : null;
					// A literal "null" string or an empty value counts as absent, so
					// {"expandedUrl":"null"} leaves hasExpandedUrl false and the existing web view
					// is reused.
					if(expandUrl != null && !expandUrl.equals("null") && !expandUrl.equals("")){
						hasExpandedUrl = true;
					}
				} catch (JSONException e) {
					Log.v(browser.logTag, "Exception parsing data: ", e);
				}
			}
	
			// An alpha of 0x80 over black gives a half-transparent layer that dims the activity
			// behind the overlay.
			setBackgroundColor(Color.argb(0x80, 0x00, 0x00, 0x00));
			setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
	
			// Get device orientation
			DisplayMetrics dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int orientation = activity.getResources().getConfiguration().orientation;
			int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
			String orientationName = "Portrait";
			
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Before API 9 the basic portrait lock is always used. From API 9 on, rotation 90
				// or 180 while in portrait takes the upside-down branch, which requests
				// orientation 9.
				if (Integer.parseInt(android.os.Build.VERSION.SDK) < 9 || (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					orientationName = "Portrait";
					// Portrait combined with rotation 270 marks the device as a tablet, and the
					// listener later adds 270 to every sensor angle for tablets.
					if (rotation == Surface.ROTATION_270) {
						deviceType = "tablet";
					}
				} else {
					activity.setRequestedOrientation(9);
					orientationName = "PortraitUpsideDown";
					if (rotation == Surface.ROTATION_90) {
						deviceType = "tablet";
					}
				}
			} else {
				if (Integer.parseInt(android.os.Build.VERSION.SDK) < 9 || (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_0)) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					orientationName = "LandscapeLeft";
					if (rotation == Surface.ROTATION_0) {
						deviceType = "tablet";
					}
				} else {
					activity.setRequestedOrientation(8);
					orientationName = "LandscapeRight";
					if (rotation == Surface.ROTATION_180) {
						deviceType = "tablet";
					}
				}
			}
			this.orientationName = orientationName;
			// lastOrientation starts equal to the locked orientation, so the listener only
			// dispatches when the name really changes.
			lastOrientation = orientationName;
			
			// Orientation change listener
			orientationListener = new OrientationChangeListener(this, getContext().getApplicationContext());
			orientationListener.enable();
			
			// The close widget is a 46dp square, converted to pixels for this display.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					MobclixBrowserActivity.dpToPx(browser, 46), 
					MobclixBrowserActivity.dpToPx(browser, 46));
			
			closeButton = new OverlayLayout(browser, browser, orientationName);

			closeButton.setLayoutParams(lp);

			// Click to close the expanded view
			closeButton.setOnClickListener(new CloseWidgetClickListener(this));
			this.addView(closeButton);
			
			// Without an expanded url, reuse the existing web view
			if(!hasExpandedUrl){
				
				// Setup the WebView
				webView = (AdHost) MobclixController.getInstance().webViewRef.get();
				webView.getController().expandedView = this;
				parentContainer = (ViewGroup)webView.getParent();
				originalWindowFlags = webView.getActivity().getWindow().getAttributes().flags;
					
				// Helper for reading meta tag contents
				webView.loadUrl("javascript:function mAdViewObjectGetMetaContents(name) {"+
						"name = name.toLowerCase();"+
						"var m = document.getElementsByTagName('meta');"+
						"for (var i in m) {"+
						"if (m[i].name != null && m[i].name.toLowerCase() == name) {"+
						"return m[i].content;"+
						"}"+
						"}"+
						"return null;"+
					"}");
				
				// Check close button meta tags
				checkCloseButtonMeta();
			}
			else{
				// Create new ad host
				webView = new AdHost(this, ((AdHost)MobclixController.getInstance().webViewRef.get()).getAdView());
				webView.loadsExpandedUrl = true;
				webView.loadUrl(expandUrl);
			}
		} catch(Exception e){
			// Any failure, such as an empty web view reference, ends the activity instead of
			// leaving a half-built overlay.
			activityObj.finish();
		}
		
	}

	/**
	 * When the web view has a JavaScript interface, the close widget is configured with (0, 0)
	 * first. The page's supported-orientations and close-button-image meta values are then passed
	 * to window.MOBCLIX.
	 */
	final void checkCloseButtonMeta(){
		if (webView.jsInterface != null){
			closeButton.configure(0, 0);
		}
		webView.loadUrl("javascript:window.MOBCLIX.checkCloseWidgetButtonMetaTags(mAdViewObjectGetMetaContents(\"MobileAdSupportedInterfaceOrientations\"), mAdViewObjectGetMetaContents(\"MobileAdCloseWidgetButtonImage\"));");}
	
	/**
	 * Synchronization plus the animating flag mean repeated calls start only one spin. The icon
	 * turns endlessly around a point 5dp in from its corner, one turn every 700 ms.
	 */
	public final synchronized void startLoadingAnimation () {
		if (!animating) {
			animating = true;
			// Spin the loading icon indefinitely
			if (closeButton.loadingIcon != null) {
				RotateAnimation spin = new RotateAnimation(0.0F, 360.0F,
						MobclixBrowserActivity.dpToPx(closeButton.browser, 5),
						MobclixBrowserActivity.dpToPx(closeButton.browser, 5));
				spin.setInterpolator(new LinearInterpolator());
				spin.setRepeatCount(-1);
				spin.setDuration(700L);
				closeButton.loadingIcon.startAnimation(spin);
			}
		}
	}
	
	public final synchronized void stopLoadingAnimation () {
		// The flag is cleared even when there is no icon, so a later start can run again.
		animating = false;
		if (closeButton.loadingIcon != null) {
			closeButton.loadingIcon.setAnimation(null);
		}
	}
	
	/**
	 * The base version only hides the close widget and calls the web view's private
	 * accessibility-removal method by reflection, ignoring any failure. Subclasses add the real
	 * teardown.
	 */
	public synchronized void dismiss(int duration) {

		closeButton.setVisibility(View.GONE);
		try {
			final Method removeAccessibilityApis = WebView.class.getDeclaredMethod("removeAccessibilityApisFromJavaScript", null);
			removeAccessibilityApis.setAccessible(true);
			removeAccessibilityApis.invoke(webView, null);
		} catch (Exception e) {}
	}

	/**
	 * The fullscreen subclass clears this during dismissal.
	 */
	boolean enabled = true;
	private boolean animating = false;
	boolean expanded = false;

	// For determining rotation angle
	OrientationEventListener orientationListener = null;
	String lastOrientation = "Portrait";

	// For determining if phone or tablet
	String deviceType = "phone";
	
	private String orientationName = "Portrait";
}
