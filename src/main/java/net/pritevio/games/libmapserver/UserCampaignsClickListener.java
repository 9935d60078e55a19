/*
 * Every click on a view it is set on calls loadMore on the UserCampaignsActivity given at
 * construction.
 */
package net.pritevio.games.libmapserver;

import android.view.View;

final class UserCampaignsClickListener implements View.OnClickListener {
	private UserCampaignsActivity activity;

	UserCampaignsClickListener(UserCampaignsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadMore();
	}
}
