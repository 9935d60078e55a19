package net.pritevio.games.towerdefense;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Chooses the ad to display and should be polled at regular intervals.
 */
public class AdRotator
{
					/* PRIVATE CLASS VARIABLES */

	/** Used to compare Ads by their priority values. */
	private static Comparator priorityComparator = new AdPriorityComparator ();

	/**
	 * Shared by all instances. It drives both the random load requests and the shuffle.
	 */
	private static MersenneTwister random = new MersenneTwister ();
	
					/* PRIVATE INSTANCE VARIABLES */
	
	private RelativeLayout adContainer;
	
	/**
	 * Null until the first ad is chosen.
	 */
	private Pair currentAd;
	
	/**
	 * Starting at 0 makes the first call always choose an ad.
	 */
	private long lastSwitchTime = 0;
	
	/** The configured ads, keyed by the location they are shown at. */
	public HashMap adsByLocation = new HashMap ();
	
					/* CONSTRUCTORS */
	
	public AdRotator (RelativeLayout adContainer, Activity context, AdType[] ads)
	{
		/* Maintain the ad container for adding and removing ads. */
		this.adContainer = adContainer;
		
		/* Attach and load each type of ad. */
		for (int i = 0; i < ads.length; ++i)
		{
			ads[i].attach (context);
			ads[i].load ();
		}
		
		currentAd = null;
	}
	
					/* PUBLIC METHODS */
	
	public final synchronized void rotateAds (String scene)
	{
		/* Keep showing the current ad. */
		if (currentAd != null)
		{
			((AdType) currentAd.first).show (adContainer,
					(RelativeLayout.LayoutParams) currentAd.second);
		}

		/* Only choose a new ad every 15 seconds. */
		if (System.currentTimeMillis () - lastSwitchTime <= 15000)
		{
			// Within 15 s of the last switch, the call only re-shows the current ad.
			return;
		}

		// The time is taken before choosing, so a call that finds no usable ad still waits another
		// 15 s.
		lastSwitchTime = System.currentTimeMillis ();
		
		// The scene must have an entry. With assertions disabled, a missing one throws
		// NullPointerException at ads.length.
		Pair[] ads = (Pair[]) adsByLocation.get (scene);

		assert ads != null : "AdRotator.java: No Ads "
							+ "were given for location: " + scene;

		/* Collect the loaded ads that were not shown yet and print the status of all ads. */
		ArrayList alternatives = new ArrayList ();

		System.out.println ("(AD) Status ads: ");
		
		for (int k = 0; k < ads.length; ++k)
		{
			Pair placed = ads[k];

			AdType ad = (AdType) placed.first;
			
			if (ad.loaded && !ad.shown)
			{
				alternatives.add (placed);
			}

			System.out.println ("  " + (ad.loading ? "[Loading]" : "[!Loading]")
					+ (ad.loaded ? "[Loaded]" : "[!Loaded]")
					+ (ad.shown ? "[Shown]" : "[!Shown]")
					+ "::" + ad.name ());
		}

		/* No more ads in cache? Ask to update. */
		System.out.println ("(AD) Requests:");
		
		// With at most one fresh ad left, one more ad is asked to load. Picks repeat at random, so
		// all 50 tries can miss an eligible ad, and then nothing is requested. The break limits
		// this to one request per call.
		if (alternatives.size () <= 1)
		{
			/* Try at most 50 randomly picked ads. */
			for (int i = 0; i < 50; ++i)
			{
                AdType ad = (AdType) ads[random.nextInt (ads.length)].first;

				if (/* Neither loading nor loaded. */
						(!ad.loading && !ad.loaded)
						/* Loading for more than 40 seconds. */
						|| (ad.loading && (System.currentTimeMillis ()
							- ad.requestTime) > 40000)
						/* Shown and requested more than 20 seconds ago. */
						|| (ad.shown && ad.loaded && (System.currentTimeMillis ()
							- ad.requestTime) > 20000))
				{
					System.out.println ("  Requesting ad for: " + ad.name ());

					ad.load ();
					break;
				}
			}
		}
		
		/* Sort by priority, in random order within the same priority. */
		Collections.shuffle (alternatives,random);
		// Collections.sort is stable, so after the shuffle, ads of equal priority stay in random
		// order. The lowest priority value comes first.
		Collections.sort (alternatives,priorityComparator);

		System.out.println ("(AD) Choice:");
		
		/* Pick the ad we will switch to. */
		Pair chosen = null;

		/* Any loaded, non-shown ads in the cache? */
		if (!alternatives.isEmpty ())
		{
			// The ad is marked shown at once so it is not offered as fresh again.
			chosen = (Pair) alternatives.get (0);
			((AdType) chosen.first).shown = true;
			
			System.out.println ("  Choosing LOADED, not SHOWN ad: " + chosen.first);
		}
		/* No such thing? Select a loaded ad that has been shown before. */
		else
		{
			// alternatives is empty on this path and is refilled here.
			for (int i = 0; i < ads.length; ++i)
			{
				Pair placed = ads[i];
				AdType ad = (AdType) placed.first;

				/* Pick any loaded ad that was shown - but not the current ad. */
				if (ad.loaded && ad.shown && placed != currentAd)
				{
					alternatives.add (placed);
				}
			}
			
			/* Randomize and get the first alternative by priority. */
			Collections.shuffle (alternatives,random);
			Collections.sort (alternatives,priorityComparator);

			if (!alternatives.isEmpty ())
			{
				chosen = (Pair) alternatives.get (0);
				
				System.out.println ("  Choosing LOADED, but SHOWN ad: " + chosen.first);
			}
			else
			{
				System.out.println ("  No appropriate ad found, returning null");
			}
		}
		
		/* Don't actually do anything if chosen and currentAd are actually
		 * the same instance. This prevents us from flickering the ad space. */
		if (chosen != currentAd && chosen != null)
		{
			System.out.println ("(AD) SWITCHING TO: " + chosen.first);
			
			/* Hide the current ad if any running. */
			if (currentAd != null)
			{
				((AdType) currentAd.first).hide (adContainer);
			}

			// The old ad is hidden before the new one is shown.
			currentAd = chosen;
			
			((AdType) currentAd.first).show (adContainer,
					(RelativeLayout.LayoutParams) currentAd.second);
		}
	}
	
	/** Hide the current ad, if there is one. */
	public final synchronized void hideCurrentAd ()
	{
		// currentAd stays set, so the next rotateAds call shows it again.
		if (currentAd != null)
		{
			((AdType) currentAd.first).hide (adContainer);
		}
	}
}
