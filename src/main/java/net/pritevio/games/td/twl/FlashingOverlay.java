package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Color;

import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;

/**
 * Overlay that flashes a color a number of times.
 */
public final class FlashingOverlay extends TintAnimator {
	
	/** The duration of the flash. */
	private int duration = 0;
	
	/** The number of flashes left for the widget. */
	private int flashesLeft = 0;
	
	/** The color of the flashing. */
	private Color flashColor = Color.GREEN;
	
	/** True, iff the flash is currently in a high cycle. */
	private boolean flashing = false;

	/**
	 * Constructor.
	 * 
	 * @param host
	 */
	public FlashingOverlay( GUITimeSource host ) {
		super( host );
	}

	/**
	 * Start flashing the widget for the given duration, a number of times.
	 * 
	 * @param color
	 *               The flashing color.
	 * @param time
	 *               The time that the flashing should take.
	 * @param flashes
	 *               The number of flashes (0 = infinite).
	 */
	public final void startFlash( Color color, int time, int flashes ) {
		duration = time;
		// Zero means unlimited; Integer.MAX_VALUE acts as a count that never runs out in practice.
		flashesLeft = (flashes == 0 ? Integer.MAX_VALUE : flashes);
		flashColor = color;
		// The first high phase lasts half the given time, e.g. 400 gives 200.
		super.fadeTo( flashColor, time / 2 );
		flashing = true;
	}

	@Override
	public final void update() {
		// The base flash is only driven while one is active; when it ends, the next phase is
		// chosen below.
		if (isFadeActive()) {
			super.update();
			
			if (!isFadeActive()) {
				// We don't know whether we're on a high or low
				// end of the oscillation-cycle, so use 'flashing'
				// to track that.

				if (flashing) {
					flashing = false;
					// Low phase: back to white for half the duration.
					super.fadeTo( Color.WHITE, duration / 2 );
				}
				else {
					// Each completed high-low pair uses up one flash.
					if (flashesLeft > 1) {
						flashesLeft--;
						super.fadeTo( flashColor, duration );
						flashing = true;
					}
					else {
						flashColor = null;
					}
				}
			}
		}
	}
	
	/**
	 * Stops any flashing this widget might have been in.
	 */
	public final void stopFlashing() {
		// The running phase, and a following low phase, still play out; no further high phase
		// starts.
		flashesLeft = 0;
	}
}
