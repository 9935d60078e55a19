package net.pritevio.games.td.twl;

/**
 * Task that calls p_() on the level menu.
 */
final class LevelMenuRefreshTask implements Runnable {

	private LevelMenuArea area;

	/**
	 * Constructor.
	 */
	LevelMenuRefreshTask(LevelMenuArea parent) {
		area = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Only forwards the call; keeps nothing besides the area.
		area.onNotify();
	}
}
