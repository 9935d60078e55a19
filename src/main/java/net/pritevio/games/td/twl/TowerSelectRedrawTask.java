package net.pritevio.games.td.twl;

final class TowerSelectRedrawTask implements Runnable {
	
	private TowerSelectMenu menu;
	
	TowerSelectRedrawTask(TowerSelectMenu menu) {this.menu = menu;}

	@Override public final void run() {
		// Runnable wrapper for scheduling a full menu redraw.
		menu.sellSelected();
	}
	
}
