// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.content.DialogInterface;

/**
 * A button of a dialog of an ad, with the data it acts on.
 */
abstract class DialogClickListener implements DialogInterface.OnClickListener {
	final Object data;

	DialogClickListener(Object data) {
		this.data = data;
	}
}
