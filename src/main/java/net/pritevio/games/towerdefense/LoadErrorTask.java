/*
 * Runs on its own thread, which is started after load completion. It asks the asset loader to
 * start the pending level by name and index, and prints any exception instead of rethrowing it.
 */
package net.pritevio.games.towerdefense;

/** A Runnable that starts loading the pending level. */
final class LoadErrorTask implements Runnable {

	private GameBase game;
	private String message;
	private int index;

	LoadErrorTask(GameBase game, String message, int index) 
	{
		this.game = game;
		// Holds the pending level name, which is passed on to startTestLevel.
		this.message = message;
		this.index = index;
	}

	@Override
	public final void run() 
	{
		try {
			System.err.println("WARNING: Error message not implemented (search for qpoeinvre in TD");
			game.assetLoader.startTestLevel(message, index);
		} catch(Exception e) 
		{
			System.err.println("Load error");
			e.printStackTrace();
		}
	}
}
