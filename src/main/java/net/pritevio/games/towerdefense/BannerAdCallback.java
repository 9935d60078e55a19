/*
 * Builds an AdMob banner for the activity in attach and stores it as the shown view. It later
 * loads ads into that banner on request, and a BannerAdListener gets the banner's ad events.
 */
package net.pritevio.games.towerdefense;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * An AdMob banner of 320 by 50 pixels inside the ad container.
 */
final class BannerAdCallback extends AdType
{
					/* PRIVATE INSTANCE VARIABLES */

	private String unitId;

	private AdView adView;

					/* CONSTRUCTORS */

	BannerAdCallback (String unitId, int priority)
	{
		super (priority);

		this.unitId = unitId;
	}

					/* METHODS */

	@Override
	final void attach (Activity activity)
	{
		adView = new AdView (activity, AdSize.BANNER, unitId);
		adView.setAdListener (new BannerAdListener (this));

		view = adView;
	}

	@Override
	final void request ()
	{
		// Sends a new ad request on each call. attach must have run first, since it creates
		// adView.
		adView.loadAd (new AdRequest ());
	}

	@Override
	final String name ()
	{
		return "AdMob banner";
	}
}
