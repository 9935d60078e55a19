/*
 * Installs the profile held by the platform, if there is one, in the given slot. It adds every
 * achievement and upgrade from the game content to the profile, records the slot, saves it, and
 * makes it both the selected and the global player profile. The campaign buttons, upgrade shop and
 * achievement list are rebuilt for that profile, and its name goes on both name buttons. Without a
 * profile, the slot's button is only unselected and released.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.PlayerProfile;

final class MainMenuLoadLevelTask implements Runnable {
	private MainMenuArea menuArea;
	private int slot;
	private LevelMenuArea levelMenu;
	private GameSettings manager;
	private UpgradeScreen upgradeScreen;
	private AchievementScreen achievementScreen;
	
	MainMenuLoadLevelTask(MainMenuArea menuArea, int slot, LevelMenuArea levelMenu, GameSettings manager, UpgradeScreen screen, AchievementScreen achievementScreen) {
		this.menuArea = menuArea;
		this.slot = slot;
		this.levelMenu = levelMenu;
		this.manager = manager;
		this.upgradeScreen = screen;
		this.achievementScreen = achievementScreen;
	}
	
	public final void run() {
		PlayerProfile profile = GameBase.platform.platform;
		if(profile != null) {
			profile.addAchievements(GameSettings.instance.content.valuesOf(ElementType.ACHIEVEMENTS));
			profile.addAvailableUpgrades(GameSettings.instance.content.valuesOf(ElementType.UPGRADES));
			profile._location = slot;
			// The profile replaces whatever the slot held before.
			menuArea.levels[slot] = profile;
			menuArea.selectedLevel = menuArea.levels[slot];
			menuArea.selectedLevel.save();
			menuArea.levelButtons[slot].setText(menuArea.selectedLevel._name);
			// Afterwards the slot's button is the only selected one, and every button is released.
			for(int i = 0;i < menuArea.levelButtons.length;i++) {
				if(i != slot) {
					menuArea.levelButtons[i].getModel().setSelected(false);
				} else {
					menuArea.levelButtons[i].getModel().setSelected(true);
					// The global profile must be set before the three rebuilds below, which are
					// passed it.
					GameSettings.playerProfile = menuArea.levels[i];
					levelMenu.buildCampaignButtons(manager.uiRoot.theme, manager.content.campaigns, GameSettings.playerProfile);
					upgradeScreen.showShop(GameSettings.playerProfile);
					achievementScreen.populateAchievements(GameSettings.playerProfile);
					// The back button is enabled only once a profile is selected.
					menuArea.backButton.setEnabled(true);
					menuArea.nameButton.setText(menuArea.levels[i]._name);
					GameSettings.instance.controlOverlay.levelMenu.nameButton.setText(menuArea.levels[i]._name);
				}
				menuArea.levelButtons[i].getModel().setPressed(false);
			}
		} else {
			menuArea.levelButtons[slot].getModel().setSelected(false);
			menuArea.levelButtons[slot].getModel().setPressed(false);
		}
	}
}
