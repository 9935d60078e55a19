package net.pritevio.games.td.twl;

/**
 * Task that calls ak() on the screen's ingame menu.
 */
final class IngameScreenTickTask implements Runnable {

	private IngameScreen screen;

	/**
	 * Constructor.
	 */
	IngameScreenTickTask(IngameScreen parent) {
		screen = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Only forwards to the ingame menu; keeps nothing besides the screen.
		screen.ingameMenu.show();
	}
}
