/*
 * Starts overlay transition 0 to 1 unless the menu area is still animating; otherwise it does
 * nothing.
 */
package net.pritevio.games.td.twl;

final class MainMenuSelectTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuSelectTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		if(!menuArea.isAnimating()) {
			menuArea.getOverlay().startTransition(0, 1);
		}
	}
}
