/*
 * Connects a WebView's browser-chrome callbacks to the ad host. Load progress goes to the owner's
 * progress listener. While the host is active, JavaScript alert, confirm, beforeunload and prompt
 * calls become native dialogs, and each dialog button settles the JsResult through a small
 * listener class; when the host is inactive, the result is settled at once with a fixed answer.
 * Custom views go to the host's showView or showCustomView, depending on whether the host is
 * active and on the session.
 */
package com.mobclix.android.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

public class AdChromeClient extends WebChromeClient {
	/**
	 * The ad host associated with the ad view.
	 */
	private AdHost host;
	/**
	 * The ad session associated with the ad view.
	 */
	private AdSession session;
	
	/**
	 * Creates a chrome client for the given host and session.
	 */
	AdChromeClient(AdHost host, AdSession session){
		this.host = host;
		this.session = session;
	}
	
	/**
	 * Tells the host what the current load progress is.
	 * @param view The current webView.
	 * @param newProgress The current progress of the webView.
	 */
	@Override
	public void onProgressChanged(WebView view, final int newProgress) {
		// Any progress other than 100 counts as loading, so onLoadStarted can fire several times
		// for one page (for example at 10, 45 and 80), and onLoadFinished fires only at 100.
		if(this.host.getOwner().progressListener != null){
			if(newProgress != 100){
				//Page is currently loading.
				this.host.getOwner().progressListener.onLoadStarted();
			} else{
				//Page is done loading.
				this.host.getOwner().progressListener.onLoadFinished();
			}
		}
	}

	/**
	 * Handles response to JS alert dialogs.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// The dialog cannot be cancelled, so only its button can close it, and that button settles
		// the result; the page's script waits until the result is confirmed or cancelled.
		if(host.isActive){
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivityContext());
	        builder.setMessage(message)
	               .setCancelable(false);
	        builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(result));
	        AlertDialog alert = builder.create();
	        alert.show();
		} else {
			// With no active host, no dialog is shown and the alert is confirmed at once.
			result.confirm();
		}
		// Returning true tells the WebView the call is handled, so it shows no dialog of its own.
		return true;
	}
	
	/**
	 * Handles response to JS confirm dialogs.
	 */
	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		if(host.isActive){
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivityContext());
	        builder.setMessage(message)
	               .setCancelable(false);
	        builder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(result));
	        builder.setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(result));
	        AlertDialog alert = builder.create();
	        alert.show();
		} else {
			// With no active host, confirm() in the page gets false, as if Cancel had been
			// pressed.
			result.cancel();
		}
		return true;
	}
	
	/**
	 * Handles response to JS onBeforeUnload dialogs.
	 */
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
		if(host.isActive){
			AlertDialog.Builder builder = new AlertDialog.Builder(host.getActivityContext());
	        builder.setMessage(message)
	        	   .setTitle("Confirm Navigation")
	               .setCancelable(false);
	        builder.setPositiveButton("Leave this Page", new JsUnloadLeaveListener(result));
	        builder.setNegativeButton("Stay on this Page", new JsUnloadStayListener(result));
	        AlertDialog alert = builder.create();
	        alert.show();
		} else {
			// With no active host, navigation goes ahead, as if Leave this Page had been chosen.
			result.confirm();
		}
		return true;
	}

	/**
	 * Handles response to JS prompt dialogs.
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		if(host.isActive){
			Context context = host.getActivityContext();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final EditText input = new EditText(context);
			// A null default leaves the field empty; the OK listener reads the field's text when
			// it is clicked, not now.
			if(defaultValue != null){
				input.setText(defaultValue);
			}
	        builder.setMessage(message)
	               .setView(input)
	               .setCancelable(false)
	               .setPositiveButton(android.R.string.ok, new JsPromptOkListener(result, input))
	               .setNegativeButton(android.R.string.cancel, new JsPromptCancelListener(result));
	        AlertDialog alert = builder.create();
	        alert.show();
		} else {
			// With no active host, prompt() in the page gets null, as if Cancel had been pressed.
			result.cancel();
		}
		return true;
	}

	/**
	 * Handles views to display custom views.
	 */
	@Override
	public void onShowCustomView(View view,CustomViewCallback callback) {
		try{
			// The callback is stored before any branch, so the host keeps it even when the view is
			// not a FrameLayout or nothing is shown.
			this.host.customViewCallback = callback;
			if(host.isActive){
		    	if (view instanceof FrameLayout){
		    		host.showView(view);
		        } 
			} 
			else{
				host.bridge.fireEvent("null", "error");
			    if(session == null){
			    	if (view instanceof FrameLayout){
			    		host.showCustomView(view, callback);
			        }
			    	return;
			    }
			    // Without full-screen permission, a tracked, enabled config marks the session
			    // handled, records the current time under the config id and falls through to
			    // showCustomView; otherwise the view goes to showView instead.
			    if(!host.allowFullScreen && session != null) {
			    	boolean tracked = false;
			    	if(session.config.isEnabled()){
			    		SdkController.getInstance();
			    		tracked = SdkController.shouldTrack(session.config.id);
			    	}
			    	if(tracked){
						this.session.handled = true;
						AdViewBase.lastShownTimes.put(this.session.config.id , System.currentTimeMillis());
			    	}
			    	else{
				    	if (view instanceof FrameLayout){
				    		host.showView(view);
				        } 
				    	return;
			    	}
				} 
		    	// Reached when full screen is allowed or after a tracked session.
		    	if (view instanceof FrameLayout){
		    		host.showCustomView(view, callback);
		        } 
			}
		} 
		catch (Exception e) {
		}
	}
}
