package net.pritevio.games.towerdefense;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads every atlas file into a new image map, publishing each on the owner and waking up threads waiting on the lock.
 */
final class ResourceLoaderTask implements Runnable {
	/*--------------------------------------------------------*/
	/* Attributes */
	/*--------------------------------------------------------*/

	private CostTable owner;
	private GameSource source;
	private CostTable lock;
	/*--------------------------------------------------------*/
	/* Constructors */
	/*--------------------------------------------------------*/

	ResourceLoaderTask(CostTable costTable, GameSource gameManager, CostTable pdData) {
		this.owner = costTable;
		source = gameManager;
		lock = pdData;
	}
	/*--------------------------------------------------------*/
	/* Methods */
	/*--------------------------------------------------------*/

	@Override
	public final void run() {
		String metaData = null;

		// Each atlas gets a fresh map that replaces owner.images. After the loop, images holds
		// only the last atlas, and waiters are woken once per atlas.
		for (String atlas : CostTable.atlasFiles) {

			Map<Object, Object> data;

			data = new HashMap<Object, Object>();

			metaData = source.load(atlas).read();
			CostTable.addEntries(data, metaData);
			synchronized (lock) {
				owner.images = data;
				// If the game is not initialized, null is published, but waiters are still woken.
				if (!GameManager.initialized) owner.images = null;
				lock.notifyAll();
			}
		}
				// refreshImages runs once after all atlases and outside the lock. With no atlas
				// files, nothing is published, but it still runs.
				owner.refreshImages();
	}

}
