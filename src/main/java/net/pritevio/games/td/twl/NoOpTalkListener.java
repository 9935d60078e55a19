package net.pritevio.games.td.twl;

/**
 * A TalkListener that does nothing.
 */
final class NoOpTalkListener implements TalkListener {

	/**
	 * For places that require a listener but need no action.
	 */
	@Override
	public void onTalkEnd(TalkMessage message) {}

}
