package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.SoundManager;

/*
 * Task which toggles SoundManager.enabled.
 */
final class ToggleFlagTask implements Runnable {

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Flips the shared static flag; two runs restore the original value.
		SoundManager.enabled = !SoundManager.enabled;
	}
}
