/*
 * Restarts the speaker widget's timer each time it runs.
 */
package net.pritevio.games.td.twl;

final class SpeakerResetTask implements Runnable {

	private SpeakerWidget widget;
	
	SpeakerResetTask(SpeakerWidget widget){this.widget = widget;}
	
	@Override public final void run() {
		widget.restartTimer();
	}

}
