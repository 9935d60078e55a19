/*
 * Timer callback for an animation queue. While a tween is current, it moves the screen along that
 * tween's path. When no tween is current and the queue is empty, it restores interactivity if
 * resetOnEmpty is set and stops the timer. Otherwise, once the head's delay has passed, it polls
 * tweens until start accepts one, so already-skipped tweens are finished and passed over.
 */
package net.pritevio.games.td.twl;

final class AnimationQueueUpdater implements Runnable
{
	private AnimationQueue	owner;

	AnimationQueueUpdater (AnimationQueue queue)
	{
		this.owner = queue;
	}

	@Override
	public final void run ()
	{
		if (this.owner.current != null)
		{
			long currentTime = System.currentTimeMillis();
			// Progress is elapsed time over duration, e.g. 500 ms into a 2000 ms tween gives 0.25;
			// a value of 1 or more ends the tween.
			this.owner.progress = (float) ( (currentTime - this.owner.current.startTime) / this.owner.current.duration);
			if (this.owner.progress >= 1f || this.owner.current.finished)
			{
				this.owner.finishTween(this.owner.current, false);
				// Resetting startTime here makes the next tween's delay count from the moment this
				// one finished.
				this.owner.startTime = System.currentTimeMillis();
				this.owner.current = null;
			}
			else
			{
				float x = this.owner.current.interpolateX(this.owner.progress);
				float y = this.owner.current.interpolateY(this.owner.progress);
				float s = this.owner.current.interpolateScale(this.owner.progress);
				this.owner.cursor.onTap(x, y);
				if (s > 0) this.owner.cursor.onUpdate(s);
			}
		}
		else
		{
			if (this.owner.queue.isEmpty())
			{
				if (this.owner.resetOnEmpty) this.owner.setInteractive(true);
				this.owner.timer.stop();
			}
			else if (System.currentTimeMillis() - this.owner.startTime > ((Tween) this.owner.queue.peek()).delay)
				while ( ! this.owner.queue.isEmpty())
					if (this.owner.start((Tween) this.owner.queue.poll()))
						break;
		}
	}
}
