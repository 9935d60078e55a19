package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

/**
 * Menu action that ends the level with code 1.
 */
final class IngameMenuSpeedOneAction implements Runnable {
	/** HOST menu. */
	private IngameMenu menu;


	/**
	 * Constructor.
	 */
	IngameMenuSpeedOneAction(IngameMenu parent) {
		menu = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The level is ended with code 1 before e(false) is called on the menu.
		GameSettings.instance.endLevel( 1 );
		menu.setOpen( false );
	}
}
