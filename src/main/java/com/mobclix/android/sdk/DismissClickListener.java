/*
 * Routes a click to the owning fade animation, which it fades out with a 500 duration.
 */
package com.mobclix.android.sdk;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	private FadeAnimation owner;

	DismissClickListener(FadeAnimation inOwner) {
		owner = inOwner;
	}
	
	@Override
	public final void onClick(View v) {
        owner.fadeOut(500);
	}
}
