/*
 * Drives the game's asset loader one step at a time. Each isDone call runs one load step with the
 * shared sprite batch. Progress is the loader's step index over its step count.
 */
package net.pritevio.games.towerdefense;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Event which resolves the loading stages in the {@link GameManager}.
 */
final class GameLoadProgress extends LoadingProgress 
{

	private GameBase 					game;
	private SpriteBatch	spriteCache;

	GameLoadProgress(GameBase game, SpriteBatch cache) {
		super(true);
		
		this.game = game;
		this.spriteCache = cache;
	}

	@Override
	public final boolean isDone() {
		return game.assetLoader.runLoadStep(game, spriteCache);
	}

	@Override
	public final int getTotal() {
		// Before steps exist the total is 1, so the fraction in update stays finite.
		return (game.assetLoader.steps != null) ? game.assetLoader.steps.length : 1;
	}

	@Override
	public final int getProgress() {
		return game.assetLoader.stepIndex;
	}

}
