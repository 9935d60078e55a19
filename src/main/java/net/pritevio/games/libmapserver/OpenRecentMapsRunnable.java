/*
 * Runnable for a menu action that opens RecentMapBrowserActivity from the given menu activity with
 * an explicit intent.
 */
package net.pritevio.games.libmapserver;

import android.content.Intent;

final class OpenRecentMapsRunnable
implements Runnable {
	private MapBrowserMenuActivity activity;

	OpenRecentMapsRunnable(MapBrowserMenuActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		Intent browser = new Intent(activity, RecentMapBrowserActivity.class);
		activity.startActivity(browser);
	}
}
