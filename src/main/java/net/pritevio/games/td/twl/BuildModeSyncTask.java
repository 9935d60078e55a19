package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameSettings;

final class BuildModeSyncTask implements Runnable {
	
	private BuildMenu menu;
	BuildModeSyncTask(BuildMenu menu) {this.menu = menu;}
	
	@Override public final void run() {
		// Copies a value read through advancedToggle into the profile flag on each run.
		GameSettings.profile._advancedBuildModeEnabled = menu.advancedToggle.c_().a();
	}

}
