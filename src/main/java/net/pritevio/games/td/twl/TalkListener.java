package net.pritevio.games.td.twl;

/**
 * Defines a callback for when a TalkMessage ends.
 */
public interface TalkListener {

	/**
	 * LevelFlow relays this as GameEvent.TALK_END with the message as target.
	 */
	void onTalkEnd(TalkMessage message);
	
}
