package net.pritevio.games.td.twl;

/**
 * Runnable that forwards to the static click handler for one upgrade button.
 */
final class UpgradeButtonTask implements Runnable
{
	private UpgradeScreen.UpgradeButton button;

	UpgradeButtonTask (UpgradeScreen.UpgradeButton button)
	{
		this.button = button;
	}

	@Override
	public final void run ()
	{
		UpgradeScreen.UpgradeButton.handleClick(this.button);
	}
}
