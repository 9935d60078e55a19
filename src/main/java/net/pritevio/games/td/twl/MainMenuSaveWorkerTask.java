/*
 * Worker body of the save flow, run on its own thread. It calls returnToMenu on the settings held
 * by the task that started it.
 */
package net.pritevio.games.td.twl;

final class MainMenuSaveWorkerTask implements Runnable {
	private MainMenuSaveTask saveTask;
	
	MainMenuSaveWorkerTask(MainMenuSaveTask saveTask) {
		this.saveTask = saveTask;
	}
	
	public final void run() {
		saveTask.level.returnToMenu();
	}
}
