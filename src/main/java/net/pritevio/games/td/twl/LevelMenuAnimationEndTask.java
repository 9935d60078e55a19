package net.pritevio.games.td.twl;

/**
 * Task that finalizes the Level Menu transition.
 */
final class LevelMenuAnimationEndTask implements Runnable {
	/** Host task. */
	private LevelMenuClearTask parent;


	/**
	 * Constructor.
	 */
	LevelMenuAnimationEndTask(LevelMenuClearTask parent) {
		// Store our tracking data.
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Replace the level selector with the campaign selector.
		parent.area.removeChild( parent.area.levelInfoPane );
		// levelInfoPane is removed first, then the campaign selector layout is put back.
		parent.area.campaignScrollPane.setContent( parent.layout );
		parent.area.campaignScrollPane.setMode( 1 );

		// Slide the menu into position using the animation ticker.
		parent.area.setState( 0, false, 1, parent.area.mode != 1 );
	}
}
