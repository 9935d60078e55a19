/*
 * Started by GameBase.resume once assets are loaded and a level is pending. It asks the asset
 * loader to start that level by name and index on its own thread, and prints any exception.
 */
package net.pritevio.games.towerdefense;

/** A Runnable that starts loading the pending level after a resume. */
final class ResumeLoadErrorTask implements Runnable {

	private GameBase game;
	private String message;
	private int index;

	ResumeLoadErrorTask(GameBase game, String message, int index) 
	{
		this.game = game;
		this.message = message;
		this.index = index;
	}

	@Override
	public final void run() 
	{
		try {System.err.println("WARNING: Error message not implemented (search for aqoeinre in TD");
			game.assetLoader.startTestLevel(message, index);} catch(Exception e) {System.err.println("Load error"); e.printStackTrace();}
	}
}
