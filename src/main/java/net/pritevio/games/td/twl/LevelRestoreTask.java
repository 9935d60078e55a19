/*
 * Shows a "Restoring level" progress dialog, then hands the restore to a new worker thread. That
 * thread calls continueGame on the given settings and dismisses the dialog.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.ProgressDialogWrapper;

final class LevelRestoreTask implements Runnable {
	final GameSettings level;
	
	LevelRestoreTask(GameSettings level) {
		this.level = level;
	}
	
	public final void run() {
		ProgressDialogWrapper dialog = new ProgressDialogWrapper("Please wait", "Restoring level");
		dialog.show();
		new Thread(new LevelRestoreWorkerTask(this, dialog)).start();
	}
}
