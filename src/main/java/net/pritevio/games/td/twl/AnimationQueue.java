package net.pritevio.games.td.twl;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Timer;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Level2DScreen;
import net.pritevio.games.towerdefense.RingDeque;

import com.badlogic.gdx.math.Vector3;

/**
 * Queue object for animating the camera.
 */
public final class AnimationQueue
{
	/** Queue object. */
	final RingDeque queue = new RingDeque();
	/** Screen that this animationqueue operates on. */
	BaseGameScreen cursor;
	/** Widget that receives the messages attached to a tween when it starts. */
	private SpeakerWidget speaker;
	/** Timer that drives the updates of this queue. */
	Timer timer;
	/** Tween object that is currently being run. */
	Tween current;
	/** Callback reference to allow queue event on tween start and finish events. */
	public IngameScreenCallback listener;
	/** Progress of the current animation. */
	float progress = 0;
	/** Timestamp from which the delay of the next queued tween is measured. */
	long startTime = 0;
	/** Indicates whether setInteractive(true) is applied once the queue has run empty. */
	boolean resetOnEmpty = true;
	/** Set while finishAll() is running. */
	private boolean busy = false;

	/**
	 * Messages attached to a tween go to this widget when the tween starts; null drops them.
	 */
	public final void setSpeaker (SpeakerWidget speaker)
	{
		this.speaker = speaker;
	}

	/**
	 * Enqueue a new Tween to be animated.
	 */
	public final void enqueue (Tween tween)
	{
		// Every queued tween waits at least 1 ms; e.g. a delay of 0 or -5 becomes 1.
		tween.delay = Math.max(tween.delay, 1);
		if ( ! this.busy && tween.delay <= 0 && this.timer != null)
		{
			start(tween);
		}
		else
		{
			tween.delay = tween.delay;
			queue.add(tween);

			// Starting the timer resets startTime, from which the head's delay is measured.
			// Skipped while finishAll is draining.
			if ( ! this.busy && this.timer != null && ! this.timer.isRunning())
			{
				startTime = System.currentTimeMillis();
				this.timer.start();
			}
		}
	}

	/**
	 * Starts the tween from the current camera position, overriding any start point it had.
	 */
	public final void enqueueAtCursor (Tween tween)
	{
		Vector3 p = cursor.getMousePosition();
		tween.startX = p.x;
		tween.startY = p.y;
		enqueue(tween);
	}

	/**
	 * Start animation of the parameter Tween.
	 * A tween that was already skipped is finished right away.
	 * Returns whether the animation was started.
	 */
	final boolean start (Tween f)
	{
		boolean started = false;
		// Set even for an already skipped tween; finishTween then clears it again.
		current = f;

		// cacheInvalid stays true until releaseOverride runs when the tween ends normally or in
		// finishAll.
		if (cursor instanceof Level2DScreen)
			((Level2DScreen) cursor).cacheInvalid = true;
		// Build controls are hidden for the animation and shown again in finishTween.
		if (this.listener != null)
			this.listener.hide();

		if (f.finished)
			finishTween(f, false);
		else
		{
			f.startTime = System.currentTimeMillis();
			progress = 0f;

			// -1 marks an unset start point, so the camera position at start time is used.
			if (f.startX == -1)
			{
				Vector3 p = cursor.getMousePosition();
				f.startX = p.x;
				f.startY = p.y;
			}
			cursor.onTap(f.startX, f.startY);
			if (this.timer != null && ! timer.isRunning()) this.timer.start();

			// Disables interaction and sets resetOnEmpty, so interaction returns once the queue
			// has drained.
			applyInteractive(false, true);
			// Messages of the tween are handed to the speaker in list order.
			if (f.hasChildren() && speaker != null)
			{
				ArrayList c = f.getChildren();
				for (int x = 0; x < c.size(); x++)
					speaker.enqueue((TalkMessage) c.get(x));
			}
			started = true;
		}
		return started;

	}

	/**
	 * Finish the rendering of the Tween and clean up after it.
	 */
	void finishTween (Tween f, boolean immediate)
	{
		// With immediate set, the camera snap and override release are left to finishAll, which
		// does them once for the last tween.
		if ( ! immediate)
		{
			if (f.toScale > 0) cursor.onUpdate(f.toScale);
			cursor.onTap(f.endX, f.endY);
			releaseOverride();
		}
		if (f.listener != null) f.listener.onTweenFinished(f);
		if (this.listener != null) this.listener.show();
		// current is cleared only when this tween is still the one running.
		if (f == this.current)
			this.current = null;
	}

	/**
	 * Until attach runs there is no timer, so tweens only collect in the queue.
	 */
	public final void attach (GUI gui)
	{
		cursor = GameSettings.getLoopScreen();
		this.timer = gui.createTimer();
		this.timer.setCallback(this.updateTask);
		this.timer.setContinuous(true);
		// Fires every 20 ms until stopped.
		this.timer.setDelay(20);
		// Work queued before attach starts here.
		if (isRunning() || ! queue.isEmpty())
		{
			startTime = System.currentTimeMillis();
			this.timer.start();
		}
	}

	/**
	 * Forwards the flag to the game screen.
	 */
	public final void setInteractive (boolean enabled)
	{
		applyInteractive(enabled, false);
	}

	private void applyInteractive (final boolean enabled, boolean temporary)
	{
		// resetOnEmpty is true only when called from start, so interaction is restored only after
		// an animation has run.
		resetOnEmpty = temporary;
		GameSettings.getLoopScreen().setInteractive(enabled);
	}

	private void releaseOverride ()
	{
		if (cursor instanceof Level2DScreen)
			((Level2DScreen) cursor).cacheInvalid = false;
	}

	/**
	 * Indicates whether a tween is currently active.
	 */
	private boolean isRunning ()
	{
		return this.current != null;
	}

	/**
	 * Skip the given animation.
	 * It is finished right away if it is the current one or the next one in the queue.
	 */
	public final void skip (Tween f)
	{
		// A skipped tween further back is only marked; start finishes it without animating when it
		// reaches the head.
		if (f != null)
		{
			f.finished = true;
			boolean isCurrent = (f != null && current == f) ? true : false;
			if (isCurrent) finishTween(f, false);
			else if (this.queue.peek() == f)
			{
				queue.poll();
				finishTween(f, false);
			}
		}
	}

	/**
	 * Finish all enqueued animations.
	 */
	public final synchronized void finishAll ()
	{
		// Does nothing before attach or when no tween is running or queued.
		if (cursor != null && (isRunning() || ! queue.isEmpty()))
		{
			// busy keeps enqueue from restarting the timer while the queue is drained.
			busy = true;
			Tween f = this.current;
			ArrayList childCollector = new ArrayList();
			if (this.timer != null) this.timer.stop();
			// f ends as the last tween finished; only its end point and scale are applied to the
			// camera.
			if (isRunning())
			{
				finishTween(f, true);
				if (f.hasChildren()) childCollector.addAll(f.getChildren());
			}
			else
				f = null;
			if ( ! queue.isEmpty())
				while ( ! queue.isEmpty())
				{
					f = (Tween) queue.poll();
					if (f.hasChildren()) childCollector.addAll(f.getChildren());
					finishTween(f, true);
				}
			if (f != null)
			{
				if (f.toScale > 0) cursor.onUpdate(f.toScale);
				cursor.onTap(f.endX, f.endY);
			}
			releaseOverride();

			// Messages of drained tweens are taken back from the speaker.
			if (speaker != null) speaker.removeItems(childCollector);
			if (resetOnEmpty) applyInteractive(true, false);
			busy = false;
		}
	}

	/**
	 * Clear all enqueued items and stop the current animation.
	 */
	public final void clear ()
	{
		// Dropped tweens do not notify their listeners, and interaction is not restored here.
		queue.clear();
		if (this.current != null)
		{
			this.current = null;
			this.timer.stop();
		}
	}

	/**
	 * Callback run by the timer on each tick.
	 */
	private final Runnable updateTask = new AnimationQueueUpdater(this);
}
