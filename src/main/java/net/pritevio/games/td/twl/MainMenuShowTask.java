/*
 * Shows the main menu area's level list by calling setLevelsShown(true).
 */
package net.pritevio.games.td.twl;

final class MainMenuShowTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuShowTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		menuArea.setLevelsShown(true);
	}
}
