package net.pritevio.games.towerdefense;

import android.app.Activity;

import com.mobclix.android.sdk.AdViewBase;
import com.mobclix.android.sdk.Banner300x250;

/**
 * A second Mobclix rectangle of 300 by 250 pixels inside the ad container, with its own requests. RatingHelper forwards its outcome.
 */
final class RatingCallback extends AdType
{
					/* PRIVATE INSTANCE VARIABLES */

	private AdViewBase adView;

					/* CONSTRUCTORS */

	RatingCallback (int priority)
	{
		super (priority);
	}

					/* METHODS */

	@Override
	final void attach (Activity activity)
	{
		adView = new Banner300x250 (activity);
		adView.addListener (new RatingHelper (this));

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
		return "Mobclix rating rectangle";
	}
}
