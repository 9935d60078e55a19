/*
 * Repeat step for a held button. Once more than 500 ms have passed since the last click, each run
 * shifts the level by the click direction.
 */
package net.pritevio.games.td.twl;

final class DifficultyRepeatTask implements Runnable
{
	private DifficultyWindow window;

	DifficultyRepeatTask (DifficultyWindow window)
	{
		this.window = window;
	}

	@Override
	public final void run ()
	{
		if (System.currentTimeMillis() - this.window.lastClickTime > 500)
		{
			this.window.setLevel(this.window.getLevel() + this.window.clickDirection);
			// Stop repeating once a bound is reached
			if (this.window.getLevel() == 20 || this.window.getLevel() == 1)
				this.window.animationTimer.stop();
		}
	}
}
