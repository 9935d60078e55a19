package net.pritevio.games.towerdefense;

/**
 * Simple callback for wave spawns.
 */
public interface SpawnListener {

	/**
	 * Called for WAVE spawn events only: start on init (-1), end on terminate (-2).
	 */
	public void onSpawnStart(SpawnEvent e);
	public void onSpawnEnd(SpawnEvent e);

}
