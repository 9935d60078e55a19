/*
 * Turns AdListener events into RewardAdCallback calls. A received ad gives onAdReady with an empty
 * string, and a failed one gives onAdError with the error code as text; the other three events are
 * ignored.
 */
package net.pritevio.games.towerdefense;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

final class RewardAdListener implements AdListener
{
							/* PRIVATE INSTANCE VARIABLES */

	private RewardAdCallback listener;

							/* CONSTRUCTORS */

	RewardAdListener (RewardAdCallback listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onDismissScreen (Ad ad)
	{
	}

	@Override
	public final void onFailedToReceiveAd (Ad ad, AdRequest.ErrorCode reason)
	{
		listener.onAdError (reason.toString ());
	}

	@Override
	public final void onLeaveApplication (Ad ad)
	{
	}

	@Override
	public final void onPresentScreen (Ad ad)
	{
	}

	@Override
	public final void onReceiveAd (Ad ad)
	{
		listener.onAdReady ("");
	}
}
