/*
 * Runnable for a menu action that starts UserMapsActivity from the given menu activity through an
 * explicit intent.
 */
package net.pritevio.games.libmapserver;

import android.content.Intent;

final class OpenUserMapsRunnable
implements Runnable {
	private MapBrowserMenuActivity activity;

	OpenUserMapsRunnable(MapBrowserMenuActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		Intent browser = new Intent(activity, UserMapsActivity.class);
		activity.startActivity(browser);
	}
}
