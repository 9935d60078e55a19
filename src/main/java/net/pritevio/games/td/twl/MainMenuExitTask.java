/*
 * Ends the level at the menu's selectedIndex through the platform when the index is not -1. It
 * then clears the tint animator on the menu's facebookButton.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.utils.TintAnimator;
import net.pritevio.games.towerdefense.GameBase;

final class MainMenuExitTask implements Runnable {
	private MainMenuArea menuArea;
	
	MainMenuExitTask(MainMenuArea menuArea) {
		this.menuArea = menuArea;
	}
	
	public final void run() {
		if (menuArea.selectedIndex != -1) {
			GameBase.platform.endLevel(menuArea.selectedIndex);
		}
		menuArea.facebookButton.setTintAnimator((TintAnimator)null);
	}
}
