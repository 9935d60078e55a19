package net.pritevio.games.towerdefense;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.HashMap;

/**
 * The ads of the game: the placements each scene offers and the rotation between them. The game
 * asks for the ads of a scene through showAd (scene) and hides them through showAd (). Must be
 * created and used on the UI thread.
 */
public final class AdManager implements Runnable
{
					/* PRIVATE CLASS VARIABLES */

	/** How often the rotation is polled while a scene shows ads, in milliseconds. */
	private static final long POLL_INTERVAL = 1000;

	/** The game's AdMob ad unit. The sources do not hold it, and the stand-in SDK needs none. */
	private static final String ADMOB_UNIT_ID = "";

					/* PRIVATE INSTANCE VARIABLES */

	/** One rotation per scene, so that a scene never shows the ad another scene chose. */
	private HashMap rotators = new HashMap ();

	/** The rotation of the scene last shown; null before the first. */
	private AdRotator rotator;

	private Handler handler = new Handler ();

	/** The scene whose ads are shown. */
	private String scene;

					/* CONSTRUCTORS */

	/** Starts loading every ad. The ads are shown inside the container. */
	public AdManager (Activity activity, RelativeLayout container)
	{
		AdType banner = new BannerAdCallback (ADMOB_UNIT_ID, 0);
		AdType mobclixBanner = new MobclixBannerCallback (1);
		AdType ratingRectangle = new RatingCallback (2);
		AdType rectangle = new InterstitialAdCallback (ADMOB_UNIT_ID, 0);
		AdType mobclixRectangle = new MobclixInterstitialCallback (1);
		AdType fullScreen = new RewardAdCallback (ADMOB_UNIT_ID, 2);

		AdRotator menu = new AdRotator (container, activity, new AdType[] { banner, mobclixBanner,
				ratingRectangle });
		AdRotator levelOver = new AdRotator (container, activity, new AdType[] { rectangle,
				mobclixRectangle, fullScreen });

		/* The in-game menu shows a banner, the level-over screen a rectangle. Ads of a higher
		 * priority value come in when those of a lower one have not loaded. */
		menu.adsByLocation.put ("IngameMenu", new Pair[] { placeAtBottom (banner),
				placeAtBottom (mobclixBanner), placeAtBottom (ratingRectangle) });
		levelOver.adsByLocation.put ("LevelOverScreen", new Pair[] { placeAtBottom (rectangle),
				placeAtBottom (mobclixRectangle), placeAtBottom (fullScreen) });
		rotators.put ("IngameMenu", menu);
		rotators.put ("LevelOverScreen", levelOver);
	}

					/* PUBLIC METHODS */

	/** Shows the ads of the scene, "IngameMenu" or "LevelOverScreen", until the next call. */
	public final void showAd (String scene)
	{
		showAd ();
		this.scene = scene;
		rotator = (AdRotator) rotators.get (scene);

		run ();
	}

	/** Hides the ads. */
	public final void showAd ()
	{
		handler.removeCallbacks (this);

		if (rotator != null)
		{
			rotator.hideCurrentAd ();
		}
	}

	/** Polls the rotation for the current scene. */
	@Override
	public final void run ()
	{
		rotator.rotateAds (scene);

		handler.postDelayed (this, POLL_INTERVAL);
	}

					/* PRIVATE METHODS */

	/** Places the ad at the bottom of the container, centred. */
	private static Pair placeAtBottom (AdType ad)
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.addRule (RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule (RelativeLayout.CENTER_HORIZONTAL);

		return new Pair (ad, params);
	}
}
