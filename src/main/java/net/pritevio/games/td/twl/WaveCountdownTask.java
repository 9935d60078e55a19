package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Timeline;

final class WaveCountdownTask implements Runnable
{
	private WaveCountdownWidget widget;

	WaveCountdownTask (WaveCountdownWidget widget)
	{
		this.widget = widget;
	}

	@Override
	public final void run ()
	{
		// A running countdown animation is cancelled before the reset; null means none is running.
		if (this.widget.countdownAnimation != null) Timeline.cancel(this.widget.countdownAnimation);
		this.widget.resetCountdown();
	}
}
