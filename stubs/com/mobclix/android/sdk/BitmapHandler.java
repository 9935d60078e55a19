// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.graphics.Bitmap;
import android.os.Handler;

/**
 * Told when an image of a creative has been fetched; bitmap is the image, or null if it failed.
 */
abstract class BitmapHandler extends Handler {
	Bitmap bitmap;
}
