package net.pritevio.games.towerdefense;

import android.app.Activity;

import com.mobclix.android.sdk.AdViewBase;
import com.mobclix.android.sdk.BannerAdView;

/**
 * A Mobclix banner of 320 by 50 pixels inside the ad container.
 */
final class MobclixBannerCallback extends AdType
{
					/* PRIVATE INSTANCE VARIABLES */

	private AdViewBase adView;

					/* CONSTRUCTORS */

	MobclixBannerCallback (int priority)
	{
		super (priority);
	}

					/* METHODS */

	@Override
	final void attach (Activity activity)
	{
		adView = new BannerAdView (activity);
		adView.addListener (new MobclixBannerListener (this));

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
		return "Mobclix banner";
	}
}
