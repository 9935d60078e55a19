// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * One ad request of an ad view and the creatives of its response. The stand-in asks no server:
 * every request fails with UNAVAILABLE, through ResponseHandler like a real answer.
 */
final class CreativeRequest {
	/** The error code of a request for which no ad is available. */
	static final int UNAVAILABLE = -503;

	final SdkController controller = SdkController.getInstance();
	final Instrumentation instrumentation = new Instrumentation();
	final String instrumentationGroup;
	final AdViewBase viewFactory;
	final List<AdCallback> listeners = new ArrayList<AdCallback>();

	/** Starts the request once the SDK is ready. */
	final Handler readyHandler = new ListResetHandler(this, (byte) 0);

	/** Told when a resource of the creative, such as its background image, has loaded. */
	final Handler resourceLoadedHandler = new Handler();

	private final Handler responseHandler = new ResponseHandler(this, (byte) 0);

	String rawResponse;
	JSONArray creatives;
	int creativeIndex;
	List<String> onShowUrls = new ArrayList<String>();
	List<String> onTouchUrls = new ArrayList<String>();

	CreativeRequest(AdViewBase viewFactory, String size) {
		this.viewFactory = viewFactory;
		instrumentationGroup = size;
	}

	final void requestAd() {
		Bundle data = new Bundle();
		data.putString("type", "failure");
		data.putInt("errorCode", UNAVAILABLE);
		Message answer = responseHandler.obtainMessage();
		answer.setData(data);
		responseHandler.sendMessage(answer);
	}

	/** Called when the answer has come; the stand-in holds no connection to close. */
	final void onRequestFinished() {
	}
}
