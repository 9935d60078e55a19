/*
 * Waits six seconds, then has the game hash its assets; any exception while checking prints a
 * trace and exits with status -4.
 */
package net.pritevio.games.towerdefense;

final class AssetCheckTask implements Runnable {

	private GameBase game;

	AssetCheckTask(GameBase game) {
		this.game = game;
	}
	@Override
	public final void run() 
	{
		try { Thread.sleep(6000); } catch (Exception e) {}
		
		/* Verify game files. */
		try {
			game.verifyAssets();
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-4);
		}
	}
}
