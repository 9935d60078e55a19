/*
 * Sets the level-over screen's achievements label to "Achievements:" followed by the given
 * achievement's category.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Achievement;

final class ShowAchievementsTask implements Runnable {
	private LevelOverScreen screen;
	private Achievement level;
	
	ShowAchievementsTask(LevelOverScreen screen, Achievement level) {
		this.screen = screen;
		this.level = level;
	}
	
	public final void run() {
		screen.achievementsLabel.setText("Achievements:  " + level.getCategory());
	}
}
