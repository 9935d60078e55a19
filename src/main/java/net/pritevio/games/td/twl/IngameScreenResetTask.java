package net.pritevio.games.td.twl;

/**
 * Task that closes the tower menu and shows the build menu.
 */
final class IngameScreenResetTask implements Runnable {

	/** Host screen. */
	private IngameScreen screen;

	/**
	 * Constructor.
	 */
	IngameScreenResetTask(IngameScreen parent) {
		screen = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The tower menu is closed before the build menu gets ak().
		screen.towerSelectMenu.toggle();
		screen.buildMenu.show();
	}
}
