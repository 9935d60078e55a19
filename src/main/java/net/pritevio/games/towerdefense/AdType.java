package net.pritevio.games.towerdefense;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One ad placement of one ad network. AdRotator loads, shows and hides it; the network reports
 * the outcome of each load through onAdReady or onAdError.
 */
public abstract class AdType
{
					/* INSTANCE VARIABLES */

	/** An ad has arrived and can be shown. */
	boolean loaded;

	/** A request is running. */
	boolean loading;

	/** The loaded ad was chosen for display. A new ad clears it. */
	boolean shown;

	/** When the last request was made, in milliseconds. */
	long requestTime;

	/** AdRotator prefers lower values. */
	int priority;

	/** Shows the ad inside the ad container; null for an ad that shows itself. */
	View view;

					/* CONSTRUCTORS */

	AdType (int priority)
	{
		this.priority = priority;
	}

					/* ABSTRACT METHODS */

	/** Creates the network's ad object for the activity. */
	abstract void attach (Activity activity);

	/** Asks the network for a new ad. */
	abstract void request ();

	abstract String name ();

					/* METHODS */

	final void load ()
	{
		loading = true;
		requestTime = System.currentTimeMillis ();

		request ();
	}

	/** Adds the ad's view to the container, unless it is there already. */
	void show (RelativeLayout container, RelativeLayout.LayoutParams params)
	{
		if (view.getParent () == null)
		{
			container.addView (view, params);
		}
	}

	void hide (RelativeLayout container)
	{
		container.removeView (view);
	}

	/** Called by the network when an ad has loaded. */
	final void onAdReady (String message)
	{
		loaded = true;
		loading = false;
		shown = false;
	}

	/** Called by the network when a request brought no ad. */
	final void onAdError (String message)
	{
		System.out.println ("(AD) No ad for " + name () + ": " + message);

		loaded = false;
		loading = false;
	}

	@Override
	public String toString ()
	{
		return name ();
	}
}
