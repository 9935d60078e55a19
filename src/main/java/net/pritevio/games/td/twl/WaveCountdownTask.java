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
		// Calls the pending wave at once, if there is one, then shows the next one.
		if (this.widget.currentWave != null) Timeline.cancel(this.widget.currentWave);
		this.widget.refreshWave();
	}
}
