package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

/**
 * Menu action that ends the level with code 0.
 */
final class IngameMenuSpeedZeroAction implements Runnable {
	/** Host menu. */
	private IngameMenu menu;


	/**
	 * Constructor.
	 */
	IngameMenuSpeedZeroAction(IngameMenu parent) {
		menu = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The level is ended with code 0 before e(false) is called on the menu.
		GameSettings.instance.endLevel( 0 );
		menu.setOpen( false );
	}
}
