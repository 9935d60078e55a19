/*
 * On a wave, fires the air highlight event and then the air wave event; talk endings are ignored.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.Timeline;

final class AirWaveTrigger implements WaveListener {

	@Override public final void onWave() {
		Timeline.fire("highlight_air");
		Timeline.fire("airWave");
	}
	
	@Override public final void onTalkEnd(TalkMessage message) {}
	
}
