package net.pritevio.games.td.twl;

/**
 * The back button's task: leaves the given upgrade screen through onNotify, its back hook.
 */
final class UpgradeScreenBackTask implements Runnable
{
	private UpgradeScreen screen;

	UpgradeScreenBackTask (UpgradeScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void run ()
	{
		screen.onNotify();
	}
}
