/*
 * Routes a tap on the close widget to the owning expanded view, which it dismisses with a 500
 * duration.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class CloseWidgetClickListener implements View.OnClickListener {

	private ExpandedAdView owner;

	CloseWidgetClickListener(ExpandedAdView inOwner) {
		owner = inOwner;
	}
	
	@Override
	public final void onClick(View v) {
        owner.dismiss(500);
	}
}
