/*
 * Hides the main menu area's level list by calling setLevelsShown(false).
 */
package net.pritevio.games.td.twl;

final class MainMenuHideTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuHideTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		menuArea.setLevelsShown(false);
	}
}
