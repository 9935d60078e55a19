package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.SoundManager;

/**
 * Simple execution object that toggles sound in the game.
 */
final class IngameMenuSoundToggleAction implements Runnable {
	/** Host menu. */
	private IngameMenu menu;


	/**
	 * Constructor.
	 */
	IngameMenuSoundToggleAction(IngameMenu parent) {
		menu = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// The new sound state is the inverse of the button model's a() flag.
		SoundManager.enabled = !menu.soundButton.getModel().isSelected();
		// The label is read back from isSoundEnabled, so it matches the state actually stored.
		menu.soundButton.setText( (SoundManager.enabled ? "Sound On" : "Sound Off") );
	}
}
