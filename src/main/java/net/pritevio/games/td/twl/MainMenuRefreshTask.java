/*
 * Runnable that makes the menu area handle a notification through onNotify.
 */
package net.pritevio.games.td.twl;

final class MainMenuRefreshTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuRefreshTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		menuArea.onNotify();
	}
}
