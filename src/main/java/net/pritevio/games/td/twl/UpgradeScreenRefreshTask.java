package net.pritevio.games.td.twl;

/**
 * Runnable that calls refreshScreen on the given upgrade screen.
 */
final class UpgradeScreenRefreshTask implements Runnable
{
	private UpgradeScreen screen;

	UpgradeScreenRefreshTask (UpgradeScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void run ()
	{
		screen.onNotify();
	}
}
