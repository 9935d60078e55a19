/*
 * Runnable that forwards a click to the static UpgradeButton.handleClick for its stored button.
 */
package net.pritevio.games.td.twl;

final class UpgradeButtonTask implements Runnable
{
	private UpgradeButton button;

	UpgradeButtonTask (UpgradeButton button)
	{
		this.button = button;
	}

	@Override
	public final void run ()
	{
		UpgradeButton.handleClick(this.button);
	}
}
