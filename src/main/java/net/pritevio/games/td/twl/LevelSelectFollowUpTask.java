package net.pritevio.games.td.twl;

/**
 * Follow-up task that runs after the previous task
 * had its setup finished. This one starts sliding
 * the sub-menu into place.
 */
final class LevelSelectFollowUpTask implements Runnable {
	/** Host task. */
	final LevelSelectRunnable parent;

	/**
	 * Constructor.
	 */
	LevelSelectFollowUpTask(LevelSelectRunnable parent) {
		this.parent = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Deselect all campaign buttons.
		for (int i = 0; i < parent.buttons.length; ++i) {
			// Every campaign button is cleared, so none stays selected behind the level list.
			parent.buttons[i].getModel().setPressed( false );
		}

		parent.area.startButton.setEnabled( false );

		// Set the title of this screen to the
		// campaigns name.
		parent.area.campaignTitleButton.a( parent.infos[parent.index].name );

		// Clear the text in the contents pane while animation
		// is running.
		parent.area.campaignTextModel.setHtml( "" );

		// Make sure the slide-down is actually run!
		parent.area.setState( 1, true, 0, parent.area.mode != 0 );
		// The end task is registered on the scroll pane with 0, right after the slide starts.
		parent.area.campaignScrollPane.scrollTo( 0, new LevelSelectAnimationEndTask(this) );
	}
}
