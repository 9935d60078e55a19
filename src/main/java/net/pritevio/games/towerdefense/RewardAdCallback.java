package net.pritevio.games.towerdefense;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

/**
 * A full-screen AdMob ad. It covers the activity by itself, so it needs no view in the ad
 * container, and the user closes it.
 */
final class RewardAdCallback extends AdType
{
					/* PRIVATE INSTANCE VARIABLES */

	private String unitId;

	private InterstitialAd interstitial;

					/* CONSTRUCTORS */

	RewardAdCallback (String unitId, int priority)
	{
		super (priority);

		this.unitId = unitId;
	}

					/* METHODS */

	@Override
	final void attach (Activity activity)
	{
		interstitial = new InterstitialAd (activity, unitId);
		interstitial.setAdListener (new RewardAdListener (this));
	}

	@Override
	final void request ()
	{
		interstitial.loadAd (new AdRequest ());
	}

	/** Shows the loaded ad. Once shown, the network holds it no more, so later calls do nothing. */
	@Override
	final void show (RelativeLayout container, RelativeLayout.LayoutParams params)
	{
		interstitial.show ();
	}

	@Override
	final void hide (RelativeLayout container)
	{
	}

	@Override
	final String name ()
	{
		return "AdMob full screen";
	}
}
