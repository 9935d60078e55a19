/*
 * On a wave, fires the ground wave event and queues a tween lasting 10000 on the screen's input
 * handler. The tween runs from the from point to the to point using the flow's
 * accelerate-decelerate easing. Talk endings are ignored.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Timeline;

final class GroundWaveSpawn implements WaveListener {
	
	private LevelFlow flow;
	private short[] from, to;
	
	GroundWaveSpawn(LevelFlow flow, short[] from, short[] to) {
		this.flow = flow;
		this.from = from;
		this.to   = to;
	}

	@Override
	public void onTalkEnd(TalkMessage message) {
		//-- Ignore
	}

	@Override public final void onWave() {
		Timeline.fire("groundWave");
		flow.screen.inputHandler.enqueue(new Tween(from[0], from[1], to[0], to[1], LevelFlow.easing, 10000));
	}

	
}
