/*
 * GameEventListener that prints most events to standard output. Towers, enemies and achievements
 * appear through their toString, and coordinate arrays through Arrays.toString. onInit, onDestroy,
 * onWave and onWaveUpdate have empty bodies and print nothing.
 */
package net.pritevio.games.towerdefense;

import java.util.Arrays;

final class LoggingGameEventListener
		implements GameEventListener {

	/**
	 * The lifecycle hooks produce no output in this listener.
	 */
	@Override
	public final void onInit() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void onTowerHit(final Tower t, final Enemy e) {
		System.out.println(t + " hit: " + e);
	}

	@Override
	public final void onWave(final GameState state, final SpawnEvent w) {
	}

	@Override
	public final void onLivesLost(final int lives) {
		System.out.println("Lives lost: " + lives);
	}

	@Override
	public final void onEnemyDied(final GameState state, final Enemy e) {
		System.out.println(e + " died!");
	}

	/**
	 * The level outcome and start or stop messages print fixed text; none of the state or level
	 * contents are printed.
	 */
	@Override
	public final void onLevelWon(final GameState state) {
		System.out.println("LEVEL WON!");
	}

	@Override
	public final void onLevelLost(final GameState state) {
		System.out.println("LEVEL LOST!");
	}

	@Override
	public final void onLevelStart(final Level2 l) {
		System.out.println("START LEVEL!");
	}

	@Override
	public final void onLevelStop(final Level2 l) {
		System.out.println("STOP LEVEL!");
	}

	@Override
	public final void onWaveUpdate(final SpawnEvent w) {
	}

	/**
	 * Prints the whole array in brackets after the tower text, so every element of the shot
	 * position is shown.
	 */
	@Override
	public final void onTowerShot(final Tower t, final double[] p) {
		System.out.println(t + " shot: " + Arrays.toString(p));
	}

	/**
	 * Prints the tower followed by every element of the removal position array.
	 */
	@Override
	public final void onTowerRemovedAt(final GameState state, final Tower t, final double[] p) {
		System.out.println(t + " removed: " + Arrays.toString(p));
	}

	@Override
	public final void onTowerAdded(final Tower t) {
		System.out.println("Tower added:" + t);
	}

	@Override
	public final void onTowerRemoved(final Tower t) {
		System.out.println("Tower removed:" + t);
	}

	@Override
	public final void onEnemyRemoved(final Enemy e) {
		System.out.println(e + " removed!");
	}

	@Override
	public final void onAchievement(final GameState state, final Achievement a) {
		// The achievement is printed through its own toString.
		System.out.println("Achievement: " + a);
	}
}
