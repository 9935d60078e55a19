package net.pritevio.games.towerdefense;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.files.FileHandle;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

/**
 * Loads every atlas file into a new image map, publishing each on the owner and waking up threads waiting on the lock.
 */
public final class ResourceLoaderTask implements Runnable {
	/*--------------------------------------------------------*/
	/* Attributes */
	/*--------------------------------------------------------*/

	private GameData owner;
	private FileHandle source;
	private GameData lock;
	/*--------------------------------------------------------*/
	/* Constructors */
	/*--------------------------------------------------------*/

	public ResourceLoaderTask(GameData costTable, FileHandle gameManager, GameData pdData) {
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
		HashMap<Object, Object> loaded = new HashMap<Object, Object>();

		// Each atlas gets a fresh map, holding the regions loaded so far, that replaces owner.images.
		// After the loop, images holds every atlas, and waiters are woken once per atlas.
		for (String atlas : GameData.atlasFiles) {

			HashMap<Object, Object> data;

			data = new HashMap<Object, Object>(loaded);

			metaData = source.child(atlas).path();
			GameData.loadAtlasRegions(data, metaData);
			loaded = data;
			synchronized (lock) {
				owner.images = data;
				// If the game is not initialized, null is published, but waiters are still woken.
				if (!GameSettings.initialized) owner.images = null;
				lock.notifyAll();
			}
		}
				// refreshImages runs once after all atlases and outside the lock. With no atlas
				// files, nothing is published, but it still runs.
				owner.refreshImages();
	}

}
