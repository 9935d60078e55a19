package net.pritevio.games.td.twl;

/**
 * Task that executes the LockTask list.
 */
final class IngameScreenRunAllTask implements Runnable {

	/**
	 * Its lockTasks run in list order and are then cleared; tasks added during the loop run too,
	 * since the size is re-read.
	 */
	private IngameScreen screen;

	/**
	 * Constructor.
	 */
	IngameScreenRunAllTask(IngameScreen parent) {
		screen = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// First run all tasks.
		for (int i = 0; i < screen.lockTasks.size(); ++i) {
			((Runnable)screen.lockTasks.get( i )).run();
		}

		// Erase the tasks.
		screen.clearLockTasks();
	}
}
