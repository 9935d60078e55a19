/*
 * Calls the tower menu's refresh each time this task runs.
 */
package net.pritevio.games.td.twl;

final class TowerMenuRefreshTask implements Runnable {
	
	private TowerMenu menu;
	
	TowerMenuRefreshTask(TowerMenu menu) { this.menu = menu; }

	@Override public final void run() {
		menu.refresh();
	}
	
}
