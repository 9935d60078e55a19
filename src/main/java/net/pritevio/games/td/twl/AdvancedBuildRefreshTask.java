/*
 * Runnable that calls buildAll on the given advanced build screen when run.
 */
package net.pritevio.games.td.twl;

final class AdvancedBuildRefreshTask implements Runnable
{
	private BuildMenu.AdvancedBuildScreen screen;

	AdvancedBuildRefreshTask (BuildMenu.AdvancedBuildScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void run ()
	{
		screen.buildAll();
	}
}
