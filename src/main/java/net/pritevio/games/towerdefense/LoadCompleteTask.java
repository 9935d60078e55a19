package net.pritevio.games.towerdefense;

import com.badlogic.gdx.Gdx;

/**
 * A Runnable that finishes start-up once the last profile is loaded.
 *
 */
final class LoadCompleteTask implements Runnable 
{

	/* Private fields */
	private GameBase game;
	private Thread thread;

	/**
	 * Creates a Runnable for the given game.
	 * 
	 * @param game
	 * 			The game for which to handle 
	 * 			load completion.
	 * @param loadErrorTask
	 * 			A thread to start afterwards, or null.
	 */
	LoadCompleteTask(GameBase game, Thread loadErrorTask) 
	{
		this.game = game;
		this.thread = loadErrorTask;
	}
	
	@Override
	public final void run() 
	{
		// The asset loader becomes a game loop listener only once loading has finished.
		game.addListener(game.assetLoader);
		
		Gdx.input.setCatchBackKey(true);
		// The game's input handles MENU too (TwlGui.keyUp), so Android must not hand it on to the activity as well.
		Gdx.input.setCatchMenuKey(true);
		
		game.loadingScreen.release();
		// A null loadingScreen makes the next resume build a new one.
		game.loadingScreen = null;
		game.loaded = true;
		
		// The pending level thread starts only after loaded is set.
		if(thread != null) 
			thread.start();
	}
}
