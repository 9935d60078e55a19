package net.pritevio.games.towerdefense;

import android.app.Activity;

import com.mobclix.android.sdk.AdViewBase;
import com.mobclix.android.sdk.Banner300x250;

/**
 * A Mobclix rectangle of 300 by 250 pixels inside the ad container.
 */
final class MobclixInterstitialCallback extends AdType
{
					/* PRIVATE INSTANCE VARIABLES */

	private AdViewBase adView;

					/* CONSTRUCTORS */

	MobclixInterstitialCallback (int priority)
	{
		super (priority);
	}

					/* METHODS */

	@Override
	final void attach (Activity activity)
	{
		adView = new Banner300x250 (activity);
		adView.addListener (new MobclixInterstitialListener (this));

		view = adView;
	}

	@Override
	final void request ()
	{
		adView.getAd ();
	}

	@Override
	final String name ()
	{
		return "Mobclix rectangle";
	}
}
