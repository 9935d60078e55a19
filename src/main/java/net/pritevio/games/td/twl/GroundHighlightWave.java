/*
 * On a wave, adds markers at the from and to grid positions and stores them in the shared holder,
 * where removeMarker can take them away later. It then fires the ground highlight event.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Timeline;

final class GroundHighlightWave implements WaveListener {
	
	private PointHolder holder;
	private short[] from, to;
	
	GroundHighlightWave(PointHolder holder, short[] from, short[] to) {
		this.holder = holder;
		this.from = from;
		this.to   = to;
	}

	@Override
	public void onTalkEnd(TalkMessage message) {
		//-- Ignore
	}

	@Override public final void onWave() {
		holder.start = LevelFlow.addMarker(from[0], from[1]);
		holder.end = LevelFlow.addMarker(to[0], to[1]);
		
		Timeline.fire("highlight_ground");
	}

}
