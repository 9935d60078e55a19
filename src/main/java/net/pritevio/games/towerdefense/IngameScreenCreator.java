/*
 * Creates the IngameScreen while holding game's monitor, then wakes every thread waiting on game
 * so they can use it.
 */
package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.IngameScreen;
import net.pritevio.games.tda.GameSettings;

public final class IngameScreenCreator implements Runnable {

    private GameSettings game;
    
    public IngameScreenCreator(GameSettings game) {
	this.game = game;
    }
    
    @Override
    public final void run() {
	synchronized (game) {
	    game.ingameScreen = new IngameScreen();
	    game.notifyAll();
	}
    }
}
