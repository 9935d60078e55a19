/*
 * Flashes the pair's second overlay yellow on a wave. When a talk ends, it stops that flash and
 * starts the yellow flash on the first overlay instead, skipping whichever overlay is null.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Color;

final class SecondButtonFlash implements WaveListener {

	private ButtonPair pairs;
	SecondButtonFlash(ButtonPair pairs) {this.pairs = pairs;}

	@Override public final void onWave() {
		if(pairs.second != null)
			pairs.second.startFlash(Color.YELLOW, 1000, 0);
	}
	
	@Override public final void onTalkEnd(TalkMessage message) {
		if(pairs.second != null)
			pairs.second.stopFlashing();
		if(pairs.first != null)
			pairs.first.startFlash(Color.YELLOW, 1000, 0);
	}
	
}
