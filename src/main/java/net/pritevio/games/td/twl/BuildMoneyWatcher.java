/*
 * Polled task that refreshes the build menu's affordability only when the profile's money differs
 * from the amount seen on the previous run.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class BuildMoneyWatcher implements Runnable {
	
	private BuildMenu menu;
	private int lastMoney;
	BuildMoneyWatcher(BuildMenu menu) {
		this.menu = menu;
		// Because this starts at 0, the first run with non-zero money triggers an update; with
		// exactly 0 money it does not.
		lastMoney = 0;
	}
	@Override
	public final void run() {
		if(lastMoney != GameSettings.playerProfile._localMoney) {
			menu.updateAffordability();
			lastMoney = GameSettings.playerProfile._localMoney;
		}
	}
	
}
