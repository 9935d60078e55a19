/*
 * Skips the speaker's current talk, then tells the level flow that a build click happened.
 */
package net.pritevio.games.td.twl;

final class BuildClickHandler implements Runnable {
	
	private LevelFlow flow;
	BuildClickHandler(LevelFlow flow) {this.flow = flow;}

	@Override
	public final void run() {
		flow.screen.speaker.skip();
		flow.dispatchEvent(GameEvent.BUILD_CLICK, null);
	}
	
}
