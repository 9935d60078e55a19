/*
 * Runnable that calls stopSequence on the upgrade screen's face widget.
 */
package net.pritevio.games.td.twl;

final class UpgradeScreenUpdateTask implements Runnable
{
	private UpgradeScreen screen;

	UpgradeScreenUpdateTask (UpgradeScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public final void run ()
	{
		screen.faceWidget.stopSequence();
	}
}
