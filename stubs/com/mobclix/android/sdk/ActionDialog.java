// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.view.View;

/**
 * A dialog of the actions an ad offers, such as opening a link.
 */
final class ActionDialog {
	/** The view the dialog was opened from. */
	View owner;
}
