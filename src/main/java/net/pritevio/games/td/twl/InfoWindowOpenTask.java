package net.pritevio.games.td.twl;

/**
 * Task that causes an InfoWindow to close itself.
 */
final class InfoWindowOpenTask implements Runnable {
	/** Host window. */
	private InfoWindow window;

	/**
	 * Constructor.
	 */
	InfoWindowOpenTask(InfoWindow parent) {
		window = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Closes the window passed to the constructor, always with true.
		window.close( true );
	}
}
