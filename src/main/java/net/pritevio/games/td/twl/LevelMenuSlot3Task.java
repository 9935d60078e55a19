package net.pritevio.games.td.twl;

/**
 * A task that switches the menu to slot 3.
 */
final class LevelMenuSlot3Task implements Runnable {

	private LevelMenuArea area;

	/**
	 * Constructor.
	 */
	LevelMenuSlot3Task(LevelMenuArea parent) {
		area = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		if (!area.isAnimating()) {
			// Skipped while o() on the area is true; otherwise f(1, 3) is called.
			area.getOverlay().startTransition( 1, 3 );
		}
	}
}
