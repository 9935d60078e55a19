/*
 * Sets the loop screen's state to the local money divided by the screen's unit cost, then updates
 * the screen's cost color.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class AdvancedBuildMoneyTask implements Runnable
{
	private BuildMenu.AdvancedBuildScreen screen;

	AdvancedBuildMoneyTask (BuildMenu.AdvancedBuildScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void run ()
	{
		GameSettings.getLoopScreen().setState(GameSettings.playerProfile._localMoney / screen.unitCost);
		screen.updateCostColor();
	}
}
