/*
 * Defers a slot selection. When run, it passes the menu area, settings, slot index and the three
 * dependent screens unchanged to MainMenuArea.selectSlot. The slot index is fixed when the task is
 * constructed, not when it runs.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;

final class MainMenuLoadSlotTask implements Runnable {
	private MainMenuArea menuArea;
	private GameSettings level;
	private int slot;
	private LevelMenuArea levelMenu;
	private UpgradeScreen upgradeScreen;
	private AchievementScreen achievementScreen;
	
	MainMenuLoadSlotTask(MainMenuArea menuArea, GameSettings level, int slot, LevelMenuArea levelMenu, UpgradeScreen upgradeScreen, AchievementScreen achievementScreen) {
		this.menuArea = menuArea;
		this.level = level;
		this.slot = slot;
		this.levelMenu = levelMenu;
		this.upgradeScreen = upgradeScreen;
		this.achievementScreen = achievementScreen;
	}
	
	public final void run() {
		MainMenuArea.selectSlot(menuArea, level, slot, levelMenu, upgradeScreen, achievementScreen);
	}
}
