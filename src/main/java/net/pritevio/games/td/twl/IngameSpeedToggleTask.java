package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameManager;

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
		if (screen.speedToggle.c_().a()) {
			if (GameManager.soundPlayer != null) {
				GameManager.soundPlayer.playSoundDefault( "misc-speed-up" );
			}
			// The sound plays before the speed change; with no sound player only the sound is
			// skipped.
			GameManager.setGameSpeed( 4.0F );
		}
		else {
			if (GameManager.soundPlayer != null) {
				GameManager.soundPlayer.playSoundDefault( "misc-slow-down" );
			}
			GameManager.setGameSpeed( 1.0F );
		}
	}
}
