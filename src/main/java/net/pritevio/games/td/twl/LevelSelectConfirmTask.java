package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

/**
 * Task that actually launches the level.
 */
final class LevelSelectConfirmTask implements Runnable {
	/** Host level task. */
	private LevelSelectTask parent;


	/**
	 * Constructor.
	 */
	LevelSelectConfirmTask(LevelSelectTask parent) {
		this.parent = parent;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Remove accept button and other distractions again.
		parent.area.startButton.setEnabled( false );
		// Everything LevelSelectTask added to the area is removed before the level starts.
		parent.area.removeChild( parent.area.startButton );

		// Remove the highscore stuff as well.
		parent.area.removeChild( parent.area.highscoreLabel );
		parent.area.removeChild( parent.area.highscoreValueLabel );
		parent.area.removeChild( parent.area.timeLabel );
		parent.area.removeChild( parent.area.timeValueLabel );

		// Level info is refreshed before the level is set up and the screen is switched.
		parent.area.invalidateLayout();

		// Initialize the level.
		parent.area.getOverlay().loadingScreen.loadStarRating(
				GameSettings.playerProfile,
				parent.campaignInfo,
				parent.levelInfo
			);

		// Switch to screen 6.
		parent.area.getOverlay().setScreen( 6 );
	}
}
