/*
 * Polled task that watches one slot button. While the button is pressed, each poll records the
 * current time. On release, if the gap since the last pressed poll is between 750 and 2500 ms and
 * the slot holds a profile, it puts that profile on the platform and posts a SlotLongPressTask.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;

final class SlotHoldTask implements Runnable {
	private boolean pressed;
	private long pressTime;
	final MainMenuArea menuArea;
	final int slot;
	
	SlotHoldTask(MainMenuArea menuArea, int slot) {
		this.menuArea = menuArea;
		this.slot = slot;
		// The task starts as pressed with pressTime 0, so if the first poll finds the button
		// released, the gap is huge and nothing opens.
		pressed = true;
	}
	
	public final void run() {
		if (menuArea.levelButtons[slot].getModel().isPressed()) {
			pressTime = System.currentTimeMillis();
			pressed = true;
		} else {
			// A long press between 750 and 2500 ms opens the profile
			if(pressed && System.currentTimeMillis() - pressTime >= 750 && System.currentTimeMillis() - pressTime <= 2500) {
				if(menuArea.levels[slot] != null) {
					GameBase.platform.platform = menuArea.levels[slot];
					GameBase.platform.postTask(new SlotLongPressTask(this));
				}
			}
			pressed = false;
			pressTime = 0;
		}
	}
}
