// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * The activity that shows an ad's browser, expanded view or video. The stand-in has no ads that
 * would open it.
 */
public class MobclixBrowserActivity extends Activity {
	String logTag = "MobclixBrowserActivity";

	/** Registered while an ad is shown full screen. */
	BroadcastReceiver receiver;

	/** Converts density-independent pixels to pixels of the screen. */
	static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** dpToPx under the name of the accessor that BrowserLayout and OverlayLayout call. */
	static int access$500(MobclixBrowserActivity activity, int dp) {
		return dpToPx(activity, dp);
	}
}
