/*
 * Runnable for a menu action that opens TopMapBrowserActivity from the given menu activity with an
 * explicit intent.
 */
package net.pritevio.games.libmapserver;

import android.content.Intent;

final class OpenTopMapsRunnable
implements Runnable {
	private MapBrowserMenuActivity activity;

	OpenTopMapsRunnable(MapBrowserMenuActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		Intent browser = new Intent(activity, TopMapBrowserActivity.class);
		activity.startActivity(browser);
	}
}
