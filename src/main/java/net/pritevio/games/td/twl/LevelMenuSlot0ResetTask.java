package net.pritevio.games.td.twl;

/**
 * Task that moves the menu back into 'slot 0'.
 */
final class LevelMenuSlot0ResetTask implements Runnable {
	/** Host area. */
	private LevelMenuArea area;
	
	
	/**
	 * Constructor.
	 */
	LevelMenuSlot0ResetTask(LevelMenuArea parent) {
		area = parent;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Unlike the other slot tasks, this runs without checking o(), then calls d_().
		area.getOverlay().startTransition( 1, 0 );
		area.invalidateLayout();
	}
}
