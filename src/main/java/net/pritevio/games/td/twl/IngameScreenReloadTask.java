package net.pritevio.games.td.twl;

/**
 * Task that re-applies the lock state from the level running state.
 */
final class IngameScreenReloadTask implements Runnable {

	/** Host screen. */
	private IngameScreen screen;

	/**
	 * Constructor.
	 */
	IngameScreenReloadTask(IngameScreen parent) {
		screen = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The lock is enabled exactly while the level runs, and disabled otherwise.
		screen.setLockEnabled(screen.isLevelRunning());
	}
}
