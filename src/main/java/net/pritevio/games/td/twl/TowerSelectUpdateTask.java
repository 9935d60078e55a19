package net.pritevio.games.td.twl;

final class TowerSelectUpdateTask implements Runnable {
	
	private TowerSelectMenu menu;
	
	TowerSelectUpdateTask(TowerSelectMenu menu) {this.menu = menu;}

	@Override public final void run() {
		// The sell all button: sells every tower.
		menu.sellAll();
	}
	
}
