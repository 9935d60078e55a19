/*
 * Forwards AdCallback calls to a MobclixBannerCallback: a() reports ready, a(int) reports the code
 * as a decimal string, and b() returns a fixed keyword list.
 */
package net.pritevio.games.towerdefense;

final class MobclixBannerListener implements com.mobclix.android.sdk.AdCallback
{
						/* PRIVATE INSTANCE VARIABLES */

	private MobclixBannerCallback owner;
	
							/* CONSTRUCTORS */

	MobclixBannerListener (MobclixBannerCallback owner)
	{
		this.owner = owner;
	}


	@Override
	public final void a ()
	{
		owner.onAdReady ("");
	}

	@Override
	public final void a (int value)
	{
		owner.onAdError ("" + value);
	}
	
	@Override
	public final String b ()
	{
		return "game,games,tower defense,teen";
	}
}
