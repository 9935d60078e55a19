/*
 * Lifecycle callbacks for the game loop: create, render with a millisecond value, resize to a
 * width and height, pause, resume and dispose.
 */
package net.pritevio.games.towerdefense;

public interface GameLoopListener {
	void create();
	
	void render(final float millis);

	void resize(final int w, final int h);

	void pause();

	void resume();
	
	void dispose();
}
