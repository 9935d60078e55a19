/*
 * Tracks a loading task for the loading screen. Subclasses report done, total and progress counts,
 * and update turns them into a fraction from 0 to 1 and picks the next tip whenever that fraction
 * changes. The constructor flag chooses either the long shuffled tip list or the single resume
 * tip. The screen reads progress and tip directly and checks dirty to decide when to log.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The progress of loading, with tips to show meanwhile.
 */
public abstract class LoadingProgress 
{
	/** A list of available tips to display. */
	private ArrayList<String> 	tips		= new ArrayList<String>();
	/** Progress between 0 and 1. */
	float 				progress	= 0;
	String				tip			= "";
	/** Whether this progress was changed since last update(). */
	protected boolean			dirty		= true;
	
	/**
	 * Subclasses may do work here, because update calls it exactly once per call, before reading
	 * the counts.
	 */
	public abstract boolean isDone();
	public abstract int getTotal();
	public abstract int getProgress();
	
	public LoadingProgress(boolean first) 
	{
		String[] tipStrings;
		
		if(first) 
		{
			tipStrings = new String[] { 
					"Loading Xenophobic Bypass",
					"Harvesting Multi-Phase Crystals",
					"Herping the Derp",
					"Coding a Visual Basic GUI to locate target",
					"Adding InfiniZoom Scopes",
					"Poking the Code",
					"Dividing by Zero",
					"Chargin' ma Lazah",
					"Asking Robin for assistance",
					"Recalibrating the Matrix",
					"Bending the spoon",
					"On a horse",
					"Generating Isomorphic Lifeforms",
					"Coding the Acme",
					"Fixing Upgrades",
					"Being pretty serious!",
					"Watch out, someone's behind you!",
					"Calculating 42...",
					"It'll be finished in 4 weeks!",
					"But will it run?",
					"Upgrading internal hardware",
					"Still coding at 02:00 am..",
					"No bugs in sight!",
					"Also lookup Gorilla Warfare!",
					"Prototype Offense is fun also!",
					"Poke us",
					"Balancing isn't fun..",
					"It'll be done soon!",
					"No, really!",
					"Where's the bucket?",
			};
		} else 
		{
			tipStrings = new String[] {
					"Resuming...",
			};
		}
		for (int i = 0; i < tipStrings.length; i++) {
			tips.add(tipStrings[i]);
		}
		Collections.shuffle(tips);
	}
	

	/**
	 * Updates the progress and returns whether
	 * loading has finished or not.
	 */
	public final boolean update()
	{
		if(!isDone()) 
		{
			// For example, 3 of 12 steps gives 0.25, and the tip only changes when this fraction
			// changes.
			float next = (float)getProgress() / getTotal();
			if(next != progress) 
			{
				progress = next;
				// Each change consumes one tip, while the last tip stays shown instead of being
				// removed.
				if(tips.isEmpty()) 
					tip = "And more...";
				else if(tips.size() == 1)
					tip = tips.get(0);
				else
					tip = tips.remove(0);
				dirty = true;
			}
			return false;
		} else {
			// On completion progress is pinned to 1 and the tip is cleared, whatever the counts
			// say.
			progress = 1;
			tip = "";
			dirty = true;
			return true;
		}
	}
	
	
}
