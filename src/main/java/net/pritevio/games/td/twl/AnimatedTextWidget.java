package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Alignment;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.TextWidget;
import de.matthiasmann.twl.Timer;

import de.matthiasmann.twl.renderer.Font;

/**
 * Extension of the TWL TextWidget that allows for animating how text appears.
 */
public class AnimatedTextWidget extends TextWidget {

	/**
	 * Any animation going on.
	 */
	Timer animation;

	/**
	 * The callback run by the animation timer.
	 */
	private Runnable onFinished;

	/**
	 * The text as it was set, without any wrapping.
	 */
	private String		sourceText;

	/**
	 * #sourceText, with any wrapping applied. If animating, this complete text fits the layout.
	 */
	String		sourceTextWrapped;

	/**
	 * The actual text, that is has been animated/revealed so far. During the animation, this is a substring of #sourceTextWrapped.
	 */
	StringBuilder			visibleText;

	/**
	 * The number of lines the #sourceTextWrapped is wrapped into.
	 */
	private int					lineCount		= 0;

	/**
	 * Whether the text was set to be wrapped.
	 */
	private boolean				textSet			= false;

	/**
	 * Signals that the animation should be paused.
	 */
	boolean						paused			= false;

	/**
	 * Whether a running animation was stopped by a pause.
	 */
	boolean						wasAnimating	= false;

	/**
	 * The delay of the animation timer.
	 */
	int							animationDelay	= 0;

	public AnimatedTextWidget() {
		this.setAlignment(Alignment.TOPLEFT);
	}

	// LIFE-CYCLE

	@Override
	protected final void afterAddToGUI(GUI gui) {
		super.afterAddToGUI(gui);
		// b(GUI) discards the timer on removal. It is only rebuilt here if an animation was set up
		// before.
		if (animationDelay != 0) {
			animation = createAnimation();
		}
	}

	@Override
	protected final void beforeRemoveFromGUI(GUI gui) {
		if (animation != null) {
			animation.stop();
			animation = null;
		}
		super.beforeRemoveFromGUI(gui);
	}

	/**
	 * Set the text value as is, without wrapping.
	 */
	public final void setText(String text) {
		super.setCharSequence(text);
	}

	/**
	 * Set the text value, wrapped to fit the inner width.
	 * 
	 * @param text
	 */
	public final void setTextWrapped(String text) {
		textSet = true;
		sourceText = text;

		super.setCharSequence(wrapText(sourceText));
	}

	/**
	 * Wrap the provided text to fit the inner width.
	 * 
	 * @param toWrap
	 *            text to wrap
	 * @return wrapped text
	 */
	private String wrapText(String toWrap) {

		// A null text throws here. While the width is still 0, or no font is set, the trimmed text
		// comes back unwrapped with lineCount 1.
		toWrap = toWrap.trim();
		int maxWidth = this.getInnerWidth();

		// Initialize line count
		lineCount = 1;

		if (maxWidth != 0) {
			Font font = this.getFont();
			if (font == null) {
				System.err.println("@AnimatedTextWidget.getTextWrapped: font is null while wrapping '"
										+ toWrap + "'");
			} else {
				StringBuilder result = new StringBuilder(toWrap.length() + 4);
				boolean revert = false;
				int lineWidth = 0, wordStart = 0, wordEnd;
				while (wordStart < toWrap.length()) {
					// The search starts one past wordStart, so every word but the first keeps its
					// leading space. That space is what marks a word as not first on its line.
					wordEnd = toWrap.indexOf(' ', wordStart + 1);
					if (wordEnd == -1) {
						// No space found, include the trailer
						wordEnd = toWrap.length();
					}

					int wordWidth = font.computeTextWidth(toWrap, wordStart, wordEnd);
					lineWidth += wordWidth;

					// If this word made the currently line too long, and it was not the first
					//  one on the current line, start a new line
					if (!revert && lineWidth > maxWidth
								&& toWrap.substring(wordStart, wordEnd).contains(" ")) {
						++lineCount;
						result.append("\n");
						while (toWrap.charAt(wordStart) == ' ') {
							++wordStart;
						}
						lineWidth = 0;
						revert = true;
					} else {
						result.append(toWrap, wordStart, wordEnd);
						wordStart = wordEnd;
						revert = false;
					}
				}
				toWrap = result.toString();
			}
		}
		return toWrap;
	}

	/**
	 * Set the text value. If an animation was running, it gets stopped. Then, the text is wrapped and animated, where the runnable gets invoked
	 * when the animation finished.
	 * 
	 * By setting the text explicitly, it is automatically emptied.
	 * 
	 * @param text
	 */
	public final void setTextAnimated(String text, Runnable onFinished) {
		// The displayed text is emptied before the null check, so a null text still blanks the
		// widget before throwing.
		super.setCharSequence("");
		if (text == null) {
			throw new NullPointerException("text is null");
		}
		// We cannot run the animation, because we do not have the font.
		// Just store the text.
		if (this.getGUI() == null) {
			this.setTextWrapped(text);
			// The whole text is already shown, so there is nothing left to reveal.
			if (onFinished != null) {
				onFinished.run();
			}
		} else {
			textSet = true;
			sourceText = text;
			sourceTextWrapped = wrapText(sourceText);
			visibleText = new StringBuilder();
			if (this.sourceTextWrapped == null) {
				throw new NullPointerException("sourceTextWrapped is null");
			}
			// This must be assigned, along with animationDelay, before createAnimation below,
			// because the timer is given the current onFinished field.
			this.onFinished = new AnimatedTextReveal(this, onFinished);
			this.animationDelay = 20;
			if (animation != null) {
				animation.stop();
			}
			animation = this.createAnimation();
			animation.start();
		}
	}

	/**
	 * Stops a running animation and runs its callback once.
	 */
	public final void onAnimationTick() {
		// Requires a timer to exist; calling this before any animation was created throws.
		if (animation.isRunning()) {
			animation.stop();
			wasAnimating = false;
			this.onFinished.run();
		}
	}

	public final boolean isAnimating() {
		// A paused animation still counts as running through wasAnimating.
		return (animation != null && (animation.isRunning() || wasAnimating));
	}

	/**
	 * Stop animating, and clear the text.
	 */
	public final void clearText() {
		super.setCharSequence("");
		paused = false;
		wasAnimating = false;
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
	}

	/**
	 * Stop animating, and reset any set text to the empty string.
	 */
	public final void resetText() {
		super.setCharSequence("");
		paused = false;
		wasAnimating = false;
		if (animation != null && animation.isRunning()) {
			animation.stop();
		}
	}

	/**
	 * Re-wraps the text when the layout changes.
	 */
	@Override
	protected final void sizeChanged() {
		super.sizeChanged();

		if (this.textSet && (sourceText != null)) {
			sourceTextWrapped = wrapText(sourceText);

			// We will only re-layout if we are not animating
			if (!isAnimating()) {
				super.setCharSequence(sourceTextWrapped);
			} else {
				// While animating, only the revealed prefix is swapped for the same number of
				// characters of the new wrapping, so the reveal position is kept. For example, 12
				// revealed characters become the first 12 of the re-wrapped text.
				int start = visibleText.length();

				// We will merely update the source text, while we are animating
				visibleText.delete(0, start);
				visibleText.append(sourceTextWrapped.subSequence(0, start));
			}
		}
	}

	/**
	 * @return the number of lines of this text = 1 + number of splits into wrapped lines.
	 */
	public final int getLineCount() {
		return lineCount;
	}

	/**
	 * Returns the preferred height for the wrapped lines.
	 *
	 * @return computed height
	 */
	@Override
	public final int getPreferredInnerHeight() {
		// This is 0 until a font is available. Otherwise, for example, 3 lines at a 20 px line
		// height give 60 plus P() and R().
		return (this.getFont() != null) ? this.getBorderTop() + this.getBorderBottom() + this.getFont().getLineHeight() * lineCount
													: 0;
	}

	/**
	 * Pause the animation, if we were animating.
	 */
	public final void pauseAnimation() {
		paused = true;
		if (animation != null && animation.isRunning()) {
			wasAnimating = true;
			animation.stop();
		}
	}

	/**
	 * Resume the animation, if it was paused while running.
	 */
	public final void resumeAnimation() {
		// Only an animation that was paused while running is restarted; paused is cleared either
		// way.
		if (paused && animation != null && (wasAnimating)) {
			animation.start();
			wasAnimating = false;
		}
		paused = false;
	}

	/**
	 * Creates the animation object for animating this text.
	 * 
	 * @return the animation, or null, if it could not be created.
	 */
	private Timer createAnimation() {
		// Returns null without a GUI; setTextAnimated only calls this when A() is non-null.
		Timer animation = null;

		// When a font is needed or used, the GUI must be known.
		if (this.getGUI() != null) {
			animation = this.getGUI().createTimer();

			animation.setCallback(this.onFinished);

			animation.setContinuous(true);
			animation.setDelay(this.animationDelay);
		}

		return animation;
	}
}
