/*
 * Under the widget's lock and only when no text is pending, reports a finished current message or
 * otherwise shows the next one.
 */
package net.pritevio.games.td.twl;

final class SpeakerTalkTask implements Runnable {
	
	private SpeakerWidget widget;
		
	SpeakerTalkTask(SpeakerWidget widget){this.widget = widget;}
	
	@Override public final void run() {
		synchronized (widget.self) { if(!widget.textPending) {
			if(widget.hasCurrent() && widget.current.finished)
				widget.notifyFinished();
			else widget.displayNext();
		} } //-- synchronized
	}

}
