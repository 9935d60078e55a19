/*
 * Handles any message by replacing the request's onShow and onTouch URL lists with empty ones and
 * then calling requestAd, so URLs from the last response are not carried into the next.
 */
package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Resets the event URL lists and starts a new request.
 *
 */
final class ListResetHandler extends Handler {
	private CreativeRequest request;
	private ListResetHandler (CreativeRequest request) { this.request = request; }

	/**
	 * The byte argument is unused; it only selects this package-visible constructor.
	 */
	ListResetHandler (CreativeRequest request, byte marker) { this(request); }
	
	@Override
	public final void handleMessage(Message m){
		request.onShowUrls = new ArrayList<String>();
		request.onTouchUrls = new ArrayList<String>();
    	request.requestAd();
	}
}
