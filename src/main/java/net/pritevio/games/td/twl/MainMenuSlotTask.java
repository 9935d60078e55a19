/*
 * Applies a profile change to one slot. If the platform holds a profile, it fills the slot when
 * empty, saves the slot's profile, puts its name on the slot button and both name buttons, and
 * selects the button. If the platform holds none, it deletes the slot's profile and empties the
 * slot, but only while another slot still holds a profile.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.PlayerProfile;

final class MainMenuSlotTask implements Runnable {
	private MainMenuArea menuArea;
	private int slot;
	
	MainMenuSlotTask(MainMenuArea menuArea, int slot) {
		this.menuArea = menuArea;
		this.slot = slot;
	}
	
	public final void run() {
		PlayerProfile loadedProfile = GameBase.platform.platform;
		if (loadedProfile != null) {
			// An occupied slot keeps its own profile, and that profile is saved either way; the
			// platform's profile only fills an empty slot.
			if(menuArea.levels[slot] == null) {
				menuArea.levels[slot] = loadedProfile;
			}
			menuArea.levels[slot].save();
			menuArea.levelButtons[slot].setText(menuArea.levels[slot]._name);
			menuArea.nameButton.setText(menuArea.levels[slot]._name);
			GameSettings.instance.controlOverlay.levelMenu.nameButton.setText(menuArea.levels[slot]._name);
			menuArea.levelButtons[slot].getModel().setSelected(true);
		} else {
			//Check if more than 1 profile, then remove
			int count = 0;
			for(int i = 0;i < menuArea.levels.length;i++) {
				if(menuArea.levels[i] != null) {
					count++;
				}
			}
			// count > 1 keeps at least one profile. With slots [A, null, B], deleting A leaves B;
			// with only A, the request does nothing.
			if(count > 1 && menuArea.levels[slot] != null) {
				menuArea.levels[slot].deleteProfile();
				menuArea.levels[slot] = null;
				menuArea.releaseDeletedSlot(slot);
				menuArea.levelButtons[slot].getModel().setSelected(false);
				menuArea.levelButtons[slot].setText("Empty");
				menuArea.nameButton.setText("");
				menuArea.backButton.setEnabled(false);
			}
		}
	}
}
