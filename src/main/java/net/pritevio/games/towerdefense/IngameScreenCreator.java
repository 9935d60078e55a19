package net.pritevio.games.towerdefense;

import net.pritevio.games.td.twl.IngameScreen;

/**
 * Publishes a newly built IngameScreen to threads that wait on the settings object.
 */
final class IngameScreenCreator implements Runnable {

    private GameSettings game;
    
    IngameScreenCreator(GameSettings game) {
	this.game = game;
    }
    
    @Override
    public final void run() {
	// Assign under the settings monitor so threads woken by notifyAll see the new screen.
	synchronized (game) {
	    game.ingameScreen = new IngameScreen();
	    game.notifyAll();
	}
    }
}
