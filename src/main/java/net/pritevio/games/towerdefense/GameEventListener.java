/*
 * Callback interface through which game code reports events: lives lost, enemies removed or
 * killed, waves, level start, stop, win and loss, achievements, and towers added, shot, hit or
 * removed. Listeners are Serializable. The static initialized field calls initialize when the
 * interface is initialized; that method constructs one logging listener and one no-op listener,
 * discards both, and returns true.
 */
package net.pritevio.games.towerdefense;

import java.io.Serializable;

/**
 * Pluggable event listener.
 * 
 */
public interface GameEventListener
		extends Serializable {

	static boolean initialized = initialize();

	static boolean initialize() {
		final LoggingGameEventListener j1;
		j1 = new LoggingGameEventListener();

		final NoOpGameEventListener j2;
		j2 = new NoOpGameEventListener();

		return true;
	}

	void onInit();

	void onLivesLost(final int lives);

	void onEnemyRemoved(final Enemy e);

	void onWaveUpdate(final SpawnEvent w);

	void onLevelStart(final Level2 l);

	void onLevelLost(final GameState state);

	void onEnemyDied(final GameState state, final Enemy e);

	void onWave(final GameState state, final SpawnEvent w);

	void onAchievement(final GameState state, final Achievement a);

	void onTowerRemovedAt(final GameState state, final Tower t, final double[] p);

	void onTowerAdded(final Tower t);

	void onTowerShot(final Tower t, final double[] p);

	void onTowerHit(final Tower t, final Enemy e);

	void onDestroy();

	void onLevelStop(final Level2 l);

	void onLevelWon(final GameState state);

	void onTowerRemoved(final Tower t);
}
