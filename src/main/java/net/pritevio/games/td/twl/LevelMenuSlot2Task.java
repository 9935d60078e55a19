package net.pritevio.games.td.twl;

/**
 * A task that switches the menu to slot 2.
 */
final class LevelMenuSlot2Task implements Runnable {

	private LevelMenuArea area;

	/**
	 * Constructor.
	 */
	LevelMenuSlot2Task(LevelMenuArea parent) {
		area = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		if (!area.isAnimating()) {
			// Skipped while o() on the area is true, like the other level menu tasks.
			area.getOverlay().startTransition( 1, 2 );
		}
	}
}
