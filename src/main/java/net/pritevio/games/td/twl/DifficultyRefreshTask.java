/*
 * Runnable that calls the difficulty window's confirm method when run.
 */
package net.pritevio.games.td.twl;

final class DifficultyRefreshTask implements Runnable
{
	private DifficultyWindow window;

	DifficultyRefreshTask (DifficultyWindow window)
	{
		this.window = window;
	}

	@Override
	public final void run ()
	{
		this.window.confirm();
	}
}
