/*
 * When its wave runs, clears the input handler's queue and queues a tween to the map's first mover
 * node. It then builds nine normal direct (II) towers on fixed cells, and each one gets the
 * base-plus-turret cost as its sale price. Failures are printed and swallowed: an inner catch lets
 * the remaining towers still be built, and an outer catch covers the setup. When a talk ends, it
 * fires the ground wave event.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.PlayerProfile;
import net.pritevio.games.towerdefense.Tower;
import net.pritevio.games.towerdefense.Timeline;

final class InitialTurretWave implements WaveListener {

	private LevelFlow flow;
	InitialTurretWave(LevelFlow flow) {this.flow = flow;}
	
	@Override public final void onWave() {
		// The position of mover node 0 gives the x and y that the tween moves to.
		short[] start = flow.map.getMoverNode(0).getPosition();//-- (start[0], start[1]) are the starting coordinates
		// Clearing first removes any queued tweens before the new one is added.
		flow.screen.inputHandler.clear();
		flow.screen.inputHandler.enqueueAtCursor(new Tween(start[0], start[1], LevelFlow.easing));
		try {
			final GameState level = GameSettings.getActiveLevel();
			final GameData content = GameSettings.getGameContent();
			final PlayerProfile profile = GameSettings.playerProfile;
			int[][] positions = new int[][] {
				new int[] {  4,  2 },
				new int[] {  4,  3 },
				new int[] {  4,  4 },
				new int[] {  4,  5 },
				new int[] {  4,  6 },
				new int[] {  6,  1 },
				new int[] {  6,  2 },
				new int[] {  6,  4 },
				new int[] {  6,  5 },
			};
			
			// Price = turret cost + base cost. It is computed once, shared by all nine towers, and
			// no money is taken from the profile.
			int price = content.baseCost(ElementType.TURRET, "direct (II)")
					  + content.baseCost(ElementType.BASE, "normal");
			
			for(int i = 0; i < positions.length; i++) {
				// Per-tower try: if building one tower throws, the exception is printed and the
				// loop moves on to the next cell.
				try {
					Tower te = content.buildTurret(profile, "normal", "direct (II)", positions[i]);
					te.salePrice = price;
					// The lock is held only around buildTower and is released in finally.
					GameEngine.lock.lock();
					try {
						level.buildTower(te);
					} finally {GameEngine.lock.unlock();}
				} catch(Exception e) {e.printStackTrace();}
			}
		} catch(Exception e) {e.printStackTrace();}
	}
	
	@Override public final void onTalkEnd(TalkMessage message) {
		Timeline.fire("groundWave");
	}
	
}
