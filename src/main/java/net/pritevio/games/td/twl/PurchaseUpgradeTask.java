/*
 * Plays an upgrade sound when a sound manager exists, has the player profile acquire the selected
 * upgrade and marks the selected box purchased, then refreshes the shop.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameObjectType;

/**
 * Runnable that buys the selected upgrade.
 */
final class PurchaseUpgradeTask implements Runnable
{
	private UpgradeScreen screen;

	PurchaseUpgradeTask (UpgradeScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void run ()
	{
		GameObjectType u = screen.selectedUpgrade;
		try
		{
			if (GameSettings.soundManager != null)
				GameSettings.soundManager.playSoundDefault("misc-upgrade");
			GameSettings.playerProfile.acquireUpgrade(u);
			screen.selectedBox.purchase();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.err.println("Money for nothing, yo");
		}
		// Runs after the catch as well, so the shop is refreshed even when the purchase threw.
		screen.refreshShop();
	}
}
