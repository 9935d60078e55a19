/*
 * Starts overlay transition 0 to 3, unless the menu area is still animating; in that case it does
 * nothing.
 */
package net.pritevio.games.td.twl;

final class MainMenuEnableTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuEnableTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		if(!menuArea.isAnimating()) {
			menuArea.getOverlay().startTransition(0, 3);
		}
	}
}
