/*
 * Runs after a long press on a slot. If the platform holds a profile, it fills the slot when
 * empty, saves the slot's profile, names the slot button and selects it. Otherwise it deletes the
 * slot's profile and resets the button to "Empty", as long as another slot still holds a profile.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.towerdefense.PlayerProfile;

final class SlotLongPressTask implements Runnable {
	private SlotHoldTask holdTask;
	
	SlotLongPressTask(SlotHoldTask holdTask) {
		this.holdTask = holdTask;
	}
	
	public final void run() {
		PlayerProfile loadedProfile = GameBase.platform.platform;
		if (loadedProfile != null) {
			// An occupied slot keeps its own entry; only an empty slot takes the platform's
			// profile.
			if(holdTask.menuArea.levels[holdTask.slot] == null) {
				holdTask.menuArea.levels[holdTask.slot] = loadedProfile;
			}
			holdTask.menuArea.levels[holdTask.slot].save();
			holdTask.menuArea.levelButtons[holdTask.slot].setText(holdTask.menuArea.levels[holdTask.slot]._name);
			holdTask.menuArea.levelButtons[holdTask.slot].getModel().setSelected(true);
		} else {
			//Check if more than 1 profile, then remove
			int count = 0;
			for(int i = 0;i < holdTask.menuArea.levels.length;i++) {
				if(holdTask.menuArea.levels[i] != null) {
					count++;
				}
			}
			// With two filled slots, the chosen one is deleted and the other remains; a lone
			// profile is never deleted.
			if(count > 1 && holdTask.menuArea.levels[holdTask.slot] != null) {
				holdTask.menuArea.levels[holdTask.slot].deleteProfile();
				holdTask.menuArea.levels[holdTask.slot] = null;
				holdTask.menuArea.releaseDeletedSlot(holdTask.slot);
				holdTask.menuArea.levelButtons[holdTask.slot].getModel().setSelected(false);
				holdTask.menuArea.levelButtons[holdTask.slot].setText("Empty");
				holdTask.menuArea.backButton.setEnabled(false);
			}
		}
	}
}
