package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameBase;
import net.pritevio.games.tda.GameSettings;

final class GameStopTask implements Runnable {
	public final void run() {
		// Pauses the game through the shared GameBase instance.
		GameSettings.instance.pause();
	}
}
