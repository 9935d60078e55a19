/*
 * When its wave callback runs, fires the ground highlight and wave timeline events and refreshes
 * the shared screen's wave countdown. It then places nine prebuilt anti-air direct (II) towers on
 * fixed grid cells. Each tower is built under the engine lock, one at a time, and carries the
 * combined base-plus-turret cost as its sale price. Talk endings are ignored.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Tower;
import net.pritevio.games.towerdefense.Timeline;
import net.pritevio.games.towerdefense.GameEngine;

final class AntiAirWave implements WaveListener {

	private LevelFlow flow;
	AntiAirWave(LevelFlow flow) {this.flow = flow;}

	@Override public final void onTalkEnd(TalkMessage message) {}
	
	@Override public final void onWave() {
		Timeline.fire("highlight_ground");
		Timeline.fire("waveWave");
		flow.screen.waveCountdown.refreshWave();
		int[][] positions = new int[][] {
			new int[] {  7,  2 },
			new int[] {  7,  3 },
			new int[] {  7,  4 },
			new int[] {  7,  5 },
			new int[] {  7,  6 },
			new int[] {  8,  5 },
			new int[] {  8,  6 },
			new int[] {  8,  7 },
			new int[] {  8,  8 },
		};
		final GameData content = GameSettings.instance.content;
		// Sale price is the turret cost plus the base cost, the same value for all nine towers; no
		// money is taken from the profile here.
		int price = content.baseCost(ElementType.TURRET, "direct (II)")
				  + content.baseCost(ElementType.BASE, "anti-air");
		for(int i = 0; i < positions.length; i++) {
			Tower pendingTurret = GameSettings.getGameContent().buildTurret(GameSettings.playerProfile, "anti-air", "direct (II)", positions[i]);
			pendingTurret.salePrice = price;
			// Each build holds the engine lock only for the single buildTower call, and the
			// finally block releases it even if building throws.
			GameEngine.lock.lock();
			try {
				GameSettings.getActiveLevel().buildTower(pendingTurret);
			} finally {GameEngine.lock.unlock();}
		}
	}

}
