/*
 * Wraps an AdMob rectangle as an AdType: attach builds the view for the unit id, hooks an
 * InterstitialAdListener to it and publishes it as the inherited view, which request then fills.
 */
package net.pritevio.games.towerdefense;

import android.app.Activity;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * An AdMob rectangle of 300 by 250 pixels inside the ad container.
 */
final class InterstitialAdCallback extends AdType
{
					/* PRIVATE INSTANCE VARIABLES */

	private String unitId;

	private AdView adView;

					/* CONSTRUCTORS */

	InterstitialAdCallback (String unitId, int priority)
	{
		super (priority);

		this.unitId = unitId;
	}

					/* METHODS */

	@Override
	final void attach (Activity activity)
	{
		adView = new AdView (activity, AdSize.IAB_MRECT, unitId);
		adView.setAdListener (new InterstitialAdListener (this));

		view = adView;
	}

	@Override
	final void request ()
	{
		// Needs attach to have run first, since adView is null until then.
		adView.loadAd (new AdRequest ());
	}

	@Override
	final String name ()
	{
		return "AdMob rectangle";
	}
}
