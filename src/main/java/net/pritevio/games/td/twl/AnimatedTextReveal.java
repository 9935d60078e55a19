package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

/**
 * A tiny task that does one text-reveal step.
 */
final class AnimatedTextReveal implements Runnable {
	/** Host AnimatedTextWidget. */
	private AnimatedTextWidget widget;

	/** The number of finished characters in the text. */
	private int position;

	/** The task to invoke after finishing. */
	private Runnable onFinished;


	/**
	 * Constructor.
	 * 
	 * @param parent
	 *               The widget whose text is revealed.
	 * @param finished
	 *               The Runnable to execute when finished.
	 */
	AnimatedTextReveal(AnimatedTextWidget parent, Runnable finished) {
		// Set the position correctly and store our callback.
		widget = parent;
		onFinished = finished;
		// Starts at the first character; the position persists across runs of this instance.
		position = 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Don't do anything and spam the console if invoked while paused.
		int renderInterval = Math.max(
				widget.animationDelay,
				widget.getGUI() == null
					 ? 0
					 : widget.getGUI().getCurrentDeltaTime()
			);
		if (widget.paused == true) {
			Thread.dumpStack();
		} else {
			// Identify the upcoming part and append it to the text.
			if (position < widget.sourceTextWrapped.length() &&
					widget.animation != null &&
					widget.animation.isRunning()) {
				// Reveals as many characters as delays fit into one interval, e.g. interval 50 and
				// delay 20 give 2; with a positive delay, at least one.
				int renderCycles = renderInterval / widget.animationDelay;
				for (int i = 0; i < renderCycles; ++i) {
					// Stops at the end of the text so charAt stays in range.
					if (position >= widget.sourceTextWrapped.length()) {
						break;
					}

					widget.visibleText.append( widget.sourceTextWrapped.charAt( position++ ) );
				}

				// setText receives the whole revealed prefix on each step.
				widget.setText( widget.visibleText.toString() );
			}

			// Otherwise the text is complete or the animation stopped;
			// finish by reporting back.
			else {
				// Play the read sound.
				if (GameSettings.soundManager != null) {
					GameSettings.soundManager.playSound( "misc-read" );
				}

				// The animation can be null here, since a null animation also leads into this
				// branch.
				if (widget.animation != null) {
					widget.animation.stop();
				}

				// The reset runs before the callback; the full text is set last, after onFinished
				// returns.
				widget.resetText();
				onFinished.run();

				// Set the final text.
				widget.setText( widget.sourceTextWrapped );
			}
		}
	}
}
