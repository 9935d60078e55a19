/*
 * Ticks the speaker's timer while the text is revealed or while the timer runs on an unfinished
 * message. Otherwise, if the current message is unfinished, it stops the timer and shows the next
 * message.
 */
package net.pritevio.games.td.twl;

final class SpeakerIdleTask implements Runnable {
	
	private SpeakerWidget widget;
	
	SpeakerIdleTask(SpeakerWidget widget){this.widget = widget;}
	
	@Override public final void run() {
		if(widget.isTextRevealed() || (widget.isTimerRunning() && !widget.current.finished))
			widget.onTimerTick();
		else {
			if(!widget.current.finished) {
				widget.setTimerEnabled(false);
				widget.displayNext();
			}
		}
	}

}
