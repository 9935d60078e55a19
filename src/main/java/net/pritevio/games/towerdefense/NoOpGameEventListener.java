/*
 * GameEventListener in which every callback has an empty body, so installing it makes all event
 * reports do nothing. It holds no state, so any two instances behave the same.
 */
package net.pritevio.games.towerdefense;

final class NoOpGameEventListener
		implements GameEventListener {

	@Override
	public final void onInit() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void onTowerHit(final Tower t, final Enemy e) {
	}

	@Override
	public final void onWave(final GameState state, final SpawnEvent w) {
	}

	/**
	 * Unlike the logging listener, nothing is printed or stored for lost lives.
	 */
	@Override
	public final void onLivesLost(final int lives) {
	}

	@Override
	public final void onEnemyDied(final GameState state, final Enemy e) {
	}

	@Override
	public final void onLevelWon(final GameState state) {
	}

	@Override
	public final void onLevelLost(final GameState state) {
	}

	@Override
	public final void onLevelStart(final Level2 l) {
	}

	@Override
	public final void onLevelStop(final Level2 l) {
	}

	@Override
	public final void onWaveUpdate(final SpawnEvent w) {
	}

	@Override
	public final void onTowerShot(final Tower t, final double[] p) {
	}

	@Override
	public final void onTowerRemovedAt(final GameState state, final Tower t, final double[] p) {
	}

	@Override
	public final void onTowerAdded(final Tower t) {
	}

	@Override
	public final void onTowerRemoved(final Tower t) {
	}

	@Override
	public final void onEnemyRemoved(final Enemy e) {
	}

	/**
	 * Achievement reports are ignored like every other event in this class.
	 */
	@Override
	public final void onAchievement(final GameState state, final Achievement a) {
	}
}
