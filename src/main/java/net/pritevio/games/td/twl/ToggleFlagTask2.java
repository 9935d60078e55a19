/*
 * Flips the global SoundManager.enabled flag each time it runs.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.SoundManager;

final class ToggleFlagTask2 implements Runnable {
	public final void run() {
		SoundManager.enabled = !SoundManager.enabled;
	}
}
