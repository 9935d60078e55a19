// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.content.DialogInterface;

/**
 * A button of a dialog that a script of an ad page opened; it answers the script through result.
 */
abstract class JsResultListener implements DialogInterface.OnClickListener {
	/** The JsResult the script waits on. */
	final Object result;

	/** Whatever else the answer needs, such as the text field of a prompt. */
	final Object extra;

	JsResultListener(Object result) {
		this(result, null);
	}

	JsResultListener(Object result, Object extra) {
		this.result = result;
		this.extra = extra;
	}
}
