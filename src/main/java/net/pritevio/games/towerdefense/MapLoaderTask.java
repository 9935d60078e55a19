package net.pritevio.games.towerdefense;

import java.util.HashMap;
import java.util.Map;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

/**
 * Loads the sprites of a screen into a new image map, publishes it on the owner and wakes up threads waiting on the lock.
 */
public final class MapLoaderTask implements Runnable {
	private GameData owner;
	private Level2DScreen source;
	private GameData lock;
	/*--------------------------------------------------------*/
	/* Constructors */
	/*--------------------------------------------------------*/

	public MapLoaderTask(GameData operatorData, Level2DScreen screen, GameData pdData) {
		this.owner = operatorData;
		source = screen;
		lock = pdData;
	}
	/*--------------------------------------------------------*/
	/* Methods */
	/*--------------------------------------------------------*/

	@Override
	public final void run() {
		HashMap<Object, Object> data;
		data = new HashMap<Object, Object>();

		// onActivate runs before the screen's sprite maps are read.
		source.onActivate();
		// Turret sprites are merged into the fresh map before the general sprites.
		GameData.copyAtlasRegions(data, source.turretSprites);
		GameData.copyAtlasRegions(data, source.sprites);
		// The map is published and waiters are woken under the same lock. If the game is not
		// initialized, null is published, but waiters are still woken.
		synchronized (lock) {
			owner.images = data;
			if (!GameSettings.initialized) owner.images = null;
			lock.notifyAll();
		}
		// refreshImages runs after the lock is released.
		owner.refreshImages();
	}

}
