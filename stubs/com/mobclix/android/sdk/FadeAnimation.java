// Stand-in for the core of the Mobclix ad SDK (com.mobclix.android.sdk), written for this project from its callers; it serves no ads.
package com.mobclix.android.sdk;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a view of an ad out and hides it.
 */
final class FadeAnimation {
	private final View view;

	FadeAnimation(View view) {
		this.view = view;
	}

	final void fadeOut(int duration) {
		AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
		fade.setDuration(duration);
		view.startAnimation(fade);
		view.setVisibility(View.GONE);
	}
}
