package net.pritevio.games.td.twl;

/**
 * Action to be performed when the IngameMenu is
 * to be shown.
 */
final class IngameMenuShowAction implements Runnable {
	/** Host ingame menu object. */
	private IngameMenu menu;


	/**
	 * Constructor.
	 */
	IngameMenuShowAction(IngameMenu parent) {
		menu = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Same menu call the other actions make, here with true instead of false.
		menu.setOpen( true );
	}
}
