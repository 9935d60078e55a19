/*
 * Unless the menu is animating, refreshes the upgrade shop for the current player profile and
 * starts transition 0 to 2 on the parent. The parent must be a ControlOverlay, or the cast throws.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class MainMenuUpgradeTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuUpgradeTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		if (!menuArea.isAnimating()) {
			GameSettings.instance.controlOverlay.upgradeScreen.showShop(GameSettings.playerProfile);
			((ControlOverlay)menuArea.getParent()).startTransition(0, 2);
		}
	}
}
