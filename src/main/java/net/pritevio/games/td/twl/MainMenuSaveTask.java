/*
 * Unless the menu area is animating, shows a "Saving level" progress dialog and starts a worker
 * thread that calls returnToMenu on the held settings.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.ProgressDialogWrapper;

final class MainMenuSaveTask implements Runnable {
	private MainMenuArea menuArea;
	/**
	 * Package-visible so the worker task can read it from its own thread.
	 */
	final GameSettings level;
	
	MainMenuSaveTask(MainMenuArea menuArea, GameSettings level) {
		this.menuArea = menuArea;
		this.level = level;
	}
	
	public final void run() {
		if(!menuArea.isAnimating()) {
			ProgressDialogWrapper dialog = new ProgressDialogWrapper("Please wait", "Saving level");
			dialog.show();
			new Thread(new MainMenuSaveWorkerTask(this)).start();
		}
	}
}
