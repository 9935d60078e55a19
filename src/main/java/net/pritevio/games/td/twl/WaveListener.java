package net.pritevio.games.td.twl;

/**
 * A TalkListener with an additional callback, {@link #onWave()}.
 */
public interface WaveListener extends TalkListener {
	
	/**
	 * Implementers that only need onWave leave onTalkEnd empty.
	 */
	public void onWave();
	
}
