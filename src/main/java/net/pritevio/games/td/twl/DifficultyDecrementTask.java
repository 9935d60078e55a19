/*
 * Lowers the window's difficulty level by one, but only while it is above 1, then updates the
 * window's labels.
 */
package net.pritevio.games.td.twl;

final class DifficultyDecrementTask implements Runnable
{
	private DifficultyWindow window;

	DifficultyDecrementTask (DifficultyWindow window)
	{
		this.window = window;
	}

	@Override
	public final void run ()
	{
		this.window.level = this.window.level > 1 ? this.window.level - 1 : this.window.level;
		this.window.updateLabels();
	}
}
