package net.pritevio.games.td.twl;

final class TowerSelectRedrawTask implements Runnable {
	
	private TowerSelectMenu menu;
	
	TowerSelectRedrawTask(TowerSelectMenu menu) {this.menu = menu;}

	@Override public final void run() {
		// The sell button: sells the selected tower.
		menu.sellSelected();
	}
	
}
