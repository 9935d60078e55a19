/*
 * Runs the edit screen's cancel handler each time this task runs.
 */
package net.pritevio.games.td.twl;

final class EditScreenRefreshTask implements Runnable {
	
	private TowerMenu.EditScreen screen;
	
	EditScreenRefreshTask(TowerMenu.EditScreen screen) {this.screen = screen;}

	@Override public final void run() {
		screen.onCancel();
	}

}
