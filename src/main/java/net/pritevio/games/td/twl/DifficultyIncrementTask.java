/*
 * Raises the window's difficulty level by one, but only while it is below 20, then updates the
 * window's labels.
 */
package net.pritevio.games.td.twl;

final class DifficultyIncrementTask implements Runnable
{
	private DifficultyWindow window;

	DifficultyIncrementTask (DifficultyWindow window)
	{
		this.window = window;
	}

	@Override
	public final void run ()
	{
		this.window.level = this.window.level < 20 ? this.window.level + 1 : this.window.level;
		this.window.updateLabels();
	}
}
