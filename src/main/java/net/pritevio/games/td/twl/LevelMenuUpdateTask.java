package net.pritevio.games.td.twl;

import de.matthiasmann.twl.model.ButtonModel;

/**
 * Update task that runs the transitional animation.
 */
final class LevelMenuUpdateTask implements Runnable {
	
	/** Host menu. */
	private LevelMenuArea area;
	
	
	/**
	 * Constructor.
	 */
	LevelMenuUpdateTask(LevelMenuArea parent) {
		area = parent;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Elapsed time in units of 10 ms, e.g. 35 ms gives 3.5.
		double elapsedTime = (System.currentTimeMillis() - area.lastUpdateTime) / 10.0;
		area.lastUpdateTime = System.currentTimeMillis();

		// If the clock went backwards, advance by one unit instead of moving the fade back.
		if (elapsedTime < 0) {
			elapsedTime = 1;
		}

		// Advance the animation progress.
		if (area.fadeProgress > 0) {
			// Progress may drop below zero; the next run then finishes the fade.
			area.fadeProgress -= elapsedTime;
			area.invalidateLayoutLocally();
		}

		// Finish off the animation.
		else {
			area.timer.stop();

			// Both fade callbacks run once, after the timer's c() call.
			area.animatingIn = area.animatingOut = false;

			area.invalidateLayout();

			// Make sure the cursor can now press the buttons again.
			if (area.campaignTitleButton != null)	area.campaignTitleButton.setEnabled( true );

			if (area.backButton != null) 			area.backButton.setEnabled( true );

			// The level that animateWithData selected runs its action (text, Start) now that the
			// menu holds still.
			if (area.pendingLevel != null) {
				ButtonModel level = area.pendingLevel;
				area.pendingLevel = null;
				level.fireActionCallback();
			}
		}
	}
}
