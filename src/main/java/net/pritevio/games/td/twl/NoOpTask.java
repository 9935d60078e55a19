package net.pritevio.games.td.twl;

/**
 * A task which will do literally nothing.
 */
final class NoOpTask implements Runnable {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Intentionally empty.
	}
}
