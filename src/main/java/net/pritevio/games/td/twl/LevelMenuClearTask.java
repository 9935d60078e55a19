package net.pritevio.games.td.twl;

import de.matthiasmann.twl.BoxLayout;
import de.matthiasmann.twl.Button;

/**
 * Task that clears the currently open campaign menu.
 * Will restore the campaign selector.
 */
final class LevelMenuClearTask implements Runnable {
	/** Host area. */
	final LevelMenuArea area;

	/** Layout to swap in. */
	final BoxLayout layout;

	/**
	 * Constructor.
	 */
	LevelMenuClearTask(LevelMenuArea area, BoxLayout emptyLayout) {
		// emptyLayout is stored here and swapped back in by the end task.
		this.area = area;
		this.layout = emptyLayout;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// No more input is allowed while a slide transition
		// is running.
		if (area.isAnimating() || area.campaignScrollPane.isScrolling()) {
			return;
		}

		// Otherwise, remove the confirmation button and
		// everything else.
		int buttonCount = (area.campaignScrollPane.getChild( 0 ).getNumChildren() > 0
					   ? area.campaignScrollPane.getChild( 0 ).getChild(
							   0
						   ).getNumChildren()
					   : 0);

		// The count and each button follow the same nested path, so the loop stays in range; every
		// child found must be a Button.
		for (int i = 0; i < buttonCount; ++i) {
			Button b = (Button)area.campaignScrollPane.getChild( 0 ).getChild(
					0
				).getChild(
					i
				);
			// Every level button is deselected before sliding back.
			b.getModel().setPressed( false );
		}

		area.campaignTextModel.setHtml( "" );
		area.removeChild( area.startButton );

		// Remove the highscore stuff as well.
		area.removeChild( area.highscoreLabel );
		area.removeChild( area.highscoreValueLabel );
		area.removeChild( area.timeLabel );
		area.removeChild( area.timeValueLabel );

		// Slide the whole thing back up.
		area.setState( 0, true, 0, area.mode != 0 );
		// The end task that restores the campaign layout is registered after the slide starts.
		area.campaignScrollPane.scrollTo( 0, new LevelMenuAnimationEndTask(this) );
	}
}
