/*
 * Runnable that calls the difficulty window's cancel method when run.
 */
package net.pritevio.games.td.twl;

final class DifficultyResetTask implements Runnable
{
	private DifficultyWindow window;

	DifficultyResetTask (DifficultyWindow window)
	{
		this.window = window;
	}

	@Override
	public final void run ()
	{
		this.window.cancel();
	}
}
