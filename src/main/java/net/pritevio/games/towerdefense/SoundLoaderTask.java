/*
 * Runs the manager's sound loading off the calling thread; SoundManager's constructor starts it.
 */
package net.pritevio.games.towerdefense;

final class SoundLoaderTask implements Runnable {
	/* Private fields */
	private SoundManager manager;

	SoundLoaderTask(SoundManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void run() {
		manager.loadSounds();
	}
}
