/*
 * Runnable for a menu action that starts UserCampaignsActivity from the given menu activity with
 * an explicit intent.
 */
package net.pritevio.games.libmapserver;

import android.content.Intent;

final class OpenUserCampaignsRunnable
implements Runnable {
	private MapBrowserMenuActivity activity;

	OpenUserCampaignsRunnable(MapBrowserMenuActivity a) {
		activity = a;
	}

	@Override
	public final void run() {
		Intent browser = new Intent(activity, UserCampaignsActivity.class);
		activity.startActivity(browser);
	}
}
