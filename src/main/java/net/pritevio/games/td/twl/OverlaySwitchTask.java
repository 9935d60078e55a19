/*
 * Timer step for a transition on the first overlay from its current widget to its previous one,
 * with elapsed as a countdown. At transitionDuration + 2 it clears icons and starts the current
 * widget's animations. At transitionDuration + 1 it starts both widgets' animations, then counts
 * down while relaying out the second overlay. At zero it swaps visibility. Once the previous
 * widget stops animating, it restores icons, stops the timer and makes that widget current.
 */
package net.pritevio.games.td.twl;

final class OverlaySwitchTask implements Runnable
{
	private ControlOverlay second;
	private ControlOverlay first;

	OverlaySwitchTask (ControlOverlay first, ControlOverlay second)
	{
		this.first = first;
		this.second = second;
	}

	@Override
	public final void run ()
	{
		// diff counts tens of milliseconds since the last tick, so 50 ms gives 5.0; the timestamp
		// is reset at once so each tick measures only its own interval.
		double diff = (System.currentTimeMillis() - this.first.startTime) / 10.0;
		this.first.startTime = System.currentTimeMillis();
		if (diff < 0) diff = 1.0;
		if (this.first.elapsed == this.first.transitionDuration + 2.0)
		{
			this.first.currentWidget.clearIcon();
			this.first.previousWidget.clearIcon();
			if (this.first.currentWidget.getIcon() == this.first.previousWidget.getIcon())
			{
				this.first.currentWidget.clearIcon();
				this.first.previousWidget.clearIcon();
				this.first.setBackground(this.first.currentWidget.getIcon());
			}
			this.first.currentWidget.animate(true, false, this.first.currentScreen);
			this.first.currentWidget.animateWithData(false, true, this.first.currentScreen, this.first.pendingData);
			// Dropping by exactly one moves elapsed to transitionDuration + 1 for the next stage's
			// equality test.
			this.first.elapsed--;
		}
		else if ( ! this.first.currentWidget.isAnimating())
		{
			if (this.first.elapsed == 1.0 + this.first.transitionDuration)
			{
				this.first.currentWidget.animate(false, false, this.first.currentScreen);
				this.first.previousWidget.animate(true, true, this.first.currentScreen);
				this.first.elapsed -= diff;
				if (this.first.currentWidget == this.first.previousWidget)
					this.first.elapsed = 0;
			}
			else if (this.first.elapsed > 0.0)
			{
				this.first.elapsed -= diff;
				this.second.invalidateLayout();
				// Clamping to zero lets a later tick reach the zero stage, which an overshoot
				// below zero would skip.
				if (this.first.elapsed < 0.0)
					this.first.elapsed = 0;
			}
			else if (this.first.elapsed == 0.0)
			{
				this.first.currentWidget.setVisible(false);
				this.first.previousWidget.setVisible(true);
				this.first.previousWidget.animateWithData(true, true, this.first.currentScreen, this.first.pendingData);
				this.first.elapsed -= diff;
			}
			else if ( ! this.first.previousWidget.isAnimating())
			{
				if (this.first.getGUI() != null)
				{
					this.first.currentWidget.restoreIcon();
					this.first.previousWidget.restoreIcon();
				}
				this.first.previousWidget.animate(false, true, this.first.currentScreen);
				this.first.timer.stop();
				this.first.currentWidget = this.first.previousWidget;
				this.first.previousWidget = null;
				this.first.invalidateLayout();
			}
		}
	}
}
