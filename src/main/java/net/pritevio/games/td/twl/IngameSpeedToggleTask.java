package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

/**
 * If triggered, this one will toggle the speed-state
 * of the game.
 */
final class IngameSpeedToggleTask implements Runnable {
	
	/** Host screen. */
	private IngameScreen screen;
	
	
	/**
	 * Constructor.
	 */
	IngameSpeedToggleTask(IngameScreen parent) {
		screen = parent;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// When the toggle model reports on, speed is 4.0; otherwise it is 1.0.
		if (screen.speedToggle.getModel().isSelected()) {
			if (GameSettings.soundManager != null) {
				GameSettings.soundManager.playSoundDefault( "misc-speed-up" );
			}
			// The sound plays before the speed change; with no sound player only the sound is
			// skipped.
			GameSettings.setGameSpeed( 4.0F );
		}
		else {
			if (GameSettings.soundManager != null) {
				GameSettings.soundManager.playSoundDefault( "misc-slow-down" );
			}
			GameSettings.setGameSpeed( 1.0F );
		}
	}
}
