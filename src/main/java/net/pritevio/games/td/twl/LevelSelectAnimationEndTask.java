package net.pritevio.games.td.twl;

/**
 * Task that finalizes the Level Menu transition.
 */
final class LevelSelectAnimationEndTask implements Runnable {
	/** Host task. */
	private LevelSelectFollowUpTask parent;


	/**
	 * Constructor.
	 */
	LevelSelectAnimationEndTask(LevelSelectFollowUpTask parent) {
		// Store our tracking data.
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Remove the button, put the level selector in its place.
		parent.parent.area.removeChild( parent.parent.area.startButton );
		// levelLayouts uses the same campaign index as infos and buttons.
		parent.parent.area.campaignScrollPane.setContent( parent.parent.area.levelLayouts[parent.parent.index] );
		parent.parent.area.campaignScrollPane.setMode( 1 );

		// The start button gets 40, 0, 0, 0 while it is detached from the area.
		parent.parent.area.startButton.setBorderSize( 40, 0, 0, 0 );

		// Slide the menu into position using the animation ticker.
		parent.parent.area.setState( 1, false, 1, parent.parent.area.mode != 1 );
	}
}
