package net.pritevio.games.td.twl;

final class TowerSelectUpdateTask implements Runnable {
	
	private TowerSelectMenu menu;
	
	TowerSelectUpdateTask(TowerSelectMenu menu) {this.menu = menu;}

	@Override public final void run() {
		// Runnable wrapper for scheduling a menu update.
		menu.sellAll();
	}
	
}
