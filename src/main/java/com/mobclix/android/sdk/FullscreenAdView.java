/*
 * An expanded view that moves the borrowed ad web view out of its original parent into itself,
 * sets the window full screen and keeps the close widget on top. Passing null JSON to the base
 * constructor forces the reuse path, which sets parentContainer and originalWindowFlags for use
 * here. Dismissal reverses the setup: it restores the window flags, unregisters the browser's
 * receiver and collapses and resumes the ad controller. It also releases the web view when it has
 * an attached handler and finishes the activity.
 */
package com.mobclix.android.sdk;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;

final class FullscreenAdView extends ExpandedAdView {

	private MobclixBrowserActivity browserActivity;

	FullscreenAdView(MobclixBrowserActivity browser, Activity activityObj) {
		super(browser, activityObj, null);

		browserActivity = browser;

		try {
			// Update setting
	        webView.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// The view must leave its old parent before addView, because Android rejects adding a
			// view that already has a parent.
			parentContainer.removeView(webView);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
			webView.setLayoutParams(lp);
			webView.jsInterface.fullscreen = true;
			this.addView(webView);
			
			// The web view is added after the close widget, so the widget is brought back above
			// it.
			if(closeButton != null){
			this.closeButton.bringToFront();
			}
		
			// Rewrites the web view's private context field by reflection, so later context
			// lookups through the view resolve to the browser activity.
			Field mContext = View.class.getDeclaredField("mContext");
			mContext.setAccessible(true);
			mContext.set(webView, browser);
		} catch(Exception e){
			activityObj.finish();
		}
	}

	@Override
	public final synchronized void dismiss(int duration) {
		try {
			super.dismiss(duration);
			
			// Teardown runs only while the controller still holds a web view reference, and
			// clearing that reference below makes repeated dismiss calls skip it.
			if (MobclixController.getInstance().webViewRef != null && MobclixController.getInstance().webViewRef.get() != null) {
				webView.getController().expandedView = null;
				MobclixController.getInstance().webViewRef = null;

				enabled = false;

				// Restore the original window flags and unregister the receiver
				Window window = webView.getActivity().getWindow();
				WindowManager.LayoutParams attrs = window.getAttributes();
				attrs.flags = originalWindowFlags;
				window.setAttributes(attrs);
				browserActivity.unregisterReceiver(browserActivity.receiver);
	
				removeAllViews();
	
				webView.getController().onCollapse();
				webView.getController().resume();
	
				// The web view is destroyed and dropped only when it has an attached handler;
				// otherwise the reference is kept.
				if(webView.attachedHandler != null){
					webView.attachedHandler.release();
					webView.destroy();
					webView = null;
				}
				
				activity.finish();
			}
		}
		catch (Exception e) {
			activity.finish();
		}
	}
}
