/*
 * Runnable that tells the platform layer to suspend the game through onSuspend.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.GameBase;

final class GameStopTask implements Runnable {
	public final void run() {
		GameBase.platform.onSuspend();
	}
}
