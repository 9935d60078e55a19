/*
 * Every click on a view it is set on calls loadMore on the UserMapsActivity it holds.
 */
package net.pritevio.games.libmapserver;

import android.view.View;

final class UserMapsClickListener implements View.OnClickListener {
	private UserMapsActivity activity;
	
	UserMapsClickListener(UserMapsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.loadMore();
	}
}
