/*
 * Switches the overlay to screen 7, passing the key built from the loading screen's selected
 * campaign and level.
 */
package net.pritevio.games.td.twl;

final class LoadingLevelTask implements Runnable {
	private LoadingScreen screen;
	
	LoadingLevelTask(LoadingScreen screen) {
		this.screen = screen;
	}
	
	public final void run() {
		Object value = LevelMenuArea.levelKey(screen.selectedCampaign, screen.selectedLevel);
		screen.getOverlay().setScreenWithData(7, value);
	}
}
