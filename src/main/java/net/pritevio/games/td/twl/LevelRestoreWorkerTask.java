/*
 * Worker half of the restore flow. It runs continueGame on the originating task's settings while
 * holding GameBase.lock, then dismisses the progress dialog.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.ProgressDialogWrapper;

final class LevelRestoreWorkerTask implements Runnable {
	private LevelRestoreTask restoreTask;
	private ProgressDialogWrapper popup;
	
	LevelRestoreWorkerTask(LevelRestoreTask restoreTask, ProgressDialogWrapper popup) {
		this.restoreTask = restoreTask;
		this.popup = popup;
	}
	
	public final void run() {
		GameBase.lock.lock();
		try {
			restoreTask.level.continueGame();
		}
		finally {
			GameBase.lock.unlock();
		}
		popup.waitAndDismiss();
	}
}
