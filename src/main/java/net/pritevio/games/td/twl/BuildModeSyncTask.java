/*
 * Copies the advanced toggle's selected state into the player profile's advanced build mode flag
 * each time it runs.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class BuildModeSyncTask implements Runnable {
	
	private BuildMenu menu;
	BuildModeSyncTask(BuildMenu menu) {this.menu = menu;}
	
	@Override public final void run() {
		GameSettings.playerProfile._advancedBuildModeEnabled = menu.advancedToggle.getModel().isSelected();
	}

}
