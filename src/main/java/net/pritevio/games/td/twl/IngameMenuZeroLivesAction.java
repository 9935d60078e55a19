package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

/**
 * Menu action that sets the player's lives to zero.
 */
final class IngameMenuZeroLivesAction implements Runnable {
	/** Host ingame menu object. */
	private IngameMenu menu;


	/**
	 * Constructor.
	 */
	IngameMenuZeroLivesAction(IngameMenu parent) {
		menu = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Lives are zeroed on the shared profile before the menu receives e(false).
		GameSettings.playerProfile._lives = 0;
		menu.setOpen( false );
	}
}
