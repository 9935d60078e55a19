package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class MainMenuUpgradeTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuUpgradeTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		if (!menuArea.isBusy()) {
			// The profile is set before the switch, so the upgrade screen opens on the current
			// profile.
			GameSettings.instance.controlOverlay.upgradeScreen.setProfile(GameSettings.playerProfile);
			((ControlOverlay)menuArea.getParent()).switchScreen(0, 2);
		}
	}
}
