/*
 * Counts selected spots for an advanced build screen from value-change events and refreshes the
 * screen's cost after each one.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.PrioritizedEvent;

final class AdvancedBuildCallback extends PrioritizedEvent
{
	private BuildMenu.AdvancedBuildScreen screen;

	AdvancedBuildCallback (BuildMenu.AdvancedBuildScreen screen)
	{
		super(2);
		this.screen = screen;
	}

	@Override
	protected final void onValueChanged (boolean removed, Object newValue)
	{
		int[] spot = (int[]) newValue;
		// Events that arrive while the screen has no target are ignored, so the count stays
		// unchanged and the cost is not refreshed.
		if (screen.getTarget() != null)
		{
			if (removed) screen.count--;
			else if (spot != null) screen.count++;
			screen.refreshCost();
		}
	}

}
