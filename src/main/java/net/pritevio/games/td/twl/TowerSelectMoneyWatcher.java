/*
 * Polled task that acts when the profile's money differs from the last amount seen. It then
 * refreshes the button costs and the duplicate button, and also the upgrade slider if upgrade-all
 * is selected.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class TowerSelectMoneyWatcher implements Runnable {
	
	private TowerSelectMenu menu;
	private int lastMoney;
	
	TowerSelectMoneyWatcher(TowerSelectMenu menu) {
		this.menu = menu;
		lastMoney = 0;
	}

	@Override public final void run() {
		if(lastMoney != GameSettings.playerProfile._localMoney) {
			// Recorded before the refresh calls, so the same amount is not handled twice even if
			// one of those calls throws.
			lastMoney = GameSettings.playerProfile._localMoney;
			menu.refreshButtonCosts();
			menu.updateDuplicateButton();
			if(menu.upgradeAllButton.getModel().isSelected())
				menu.updateUpgradeSlider();
		}
	}
	
}
