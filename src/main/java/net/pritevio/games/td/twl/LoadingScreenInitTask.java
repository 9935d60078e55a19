/*
 * Copies the difficulty window's chosen level into the screen's stars field before loading starts,
 * so the later startLevel call reads it.
 */
package net.pritevio.games.td.twl;

final class LoadingScreenInitTask implements Runnable {
	private LoadingScreen screen;
	
	LoadingScreenInitTask(LoadingScreen screen) {
		this.screen = screen;
	}
	
	public final void run() {
		screen.stars = screen.difficultyWindow.getLevel();
		screen.startLoading();
	}
}
