// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.graphics.Bitmap;

/**
 * The icons of the close widget that the SDK carries. The stand-in carries none, and the close
 * widget stays empty.
 */
final class EmbeddedIcons {
	static Bitmap getLargeIcon() {
		return null;
	}

	static Bitmap getSmallIcon() {
		return null;
	}
}
