package net.pritevio.games.td.twl;

/**
 * A task that switches the menu to slot 5.
 */
final class LevelMenuSlot5Task implements Runnable {

	private LevelMenuArea area;

	/**
	 * Constructor.
	 */
	LevelMenuSlot5Task(LevelMenuArea parent) {
		area = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		if (!area.isAnimating()) {
			// Skipped while o() on the area is true; otherwise f(1, 5) is called.
			area.getOverlay().startTransition( 1, 5 );
		}
	}
}
