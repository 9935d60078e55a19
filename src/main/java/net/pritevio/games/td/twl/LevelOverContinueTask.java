package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;

/**
 * Task that dismisses the screen and ends the level.
 */
final class LevelOverContinueTask implements Runnable {
	/** Host screen. */
	private LevelOverScreen screen;


	/**
	 * Constructor.
	 */
	LevelOverContinueTask(LevelOverScreen screen) {
		this.screen = screen;
	}

	
	@Override
	public final void run() {
		// The platform call comes first, then the screen is dismissed before the level ends with
		// code 0.
		GameBase.platform.setOption( false, null );

		// Dismiss the screen.
		screen.dismiss();
		GameSettings.instance.endLevel( 0 );
	}
}
