/*
 * Starts a yellow flash on the pair's first overlay when a wave fires and stops it when a talk
 * ends; both do nothing while that overlay is null.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Color;

final class FirstButtonFlash implements WaveListener {
	
	private ButtonPair pairs;
	FirstButtonFlash(ButtonPair pairs) {this.pairs = pairs;}
	
	@Override public final void onWave() {
		if(pairs.first != null)
			pairs.first.startFlash(Color.YELLOW, 1000, 0);
	}

	@Override public final void onTalkEnd(TalkMessage message) {
		if(pairs.first != null)
			pairs.first.stopFlashing();
	}
	
	
}
