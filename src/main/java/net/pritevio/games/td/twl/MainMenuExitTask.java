package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.FlashBase;
import net.pritevio.games.towerdefense.GameBase;

final class MainMenuExitTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuExitTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		// endLevel is skipped for -1. The facebook button's flash is cleared either way.
		if (menuArea.selectedIndex != -1) {
			GameBase.instance.endLevel(menuArea.selectedIndex);
		}
		menuArea.facebookButton.setFlash((FlashBase)null);
	}
}
