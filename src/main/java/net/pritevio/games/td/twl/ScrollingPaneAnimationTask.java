/*
 * Timer tick of a scrolling pane animation. It counts remaining down by one unit per 10 ms and
 * applies the squared remaining fraction to the scrollbar: direction 0 moves the value toward max,
 * any other direction toward min. When remaining runs out, it stops the timer, removes the entry
 * from its container in direction 1, and runs the finish callback once.
 */
package net.pritevio.games.td.twl;

final class ScrollingPaneAnimationTask implements Runnable {
	private ScrollingPane pane;
	
	ScrollingPaneAnimationTask(ScrollingPane pane) {
		this.pane = pane;
	}
	
	public final void run() {
		double delta = (System.currentTimeMillis() - pane.lastUpdate) / 10d;
		pane.lastUpdate = System.currentTimeMillis();
		if (delta < 0)
				delta = 1;
				
		if (pane.remaining > 0) {
			pane.remaining -= delta;
			
			// For example, remaining 50 of 100 squares to 0.25, so direction 0 sets the value to
			// min plus 75% of the range.
			float progress = ((float)pane.remaining / (float)pane.duration);
			// Make it smoother
			progress *= progress;
					
			if (pane.direction == 0) {
				pane.scrollbar.setValue((int)((1f - progress) * (pane.scrollbar.getMaxValue() - pane.scrollbar.getMinValue())) + pane.scrollbar.getMinValue());
			} else {
				pane.scrollbar.setValue(pane.scrollbar.getMinValue() + (int)((pane.scrollbar.getMaxValue() - pane.scrollbar.getMinValue()) * (progress)));
			}
			pane.invalidateLayout();
		} else {
			pane.timer.stop();
			
			if (pane.direction == 1 && pane.container != null) {
				pane.container.removeChild(pane.entry);
			}
					
			if (pane.onFinished != null) {
				pane.onFinished.run();
				// The callback is cleared after it runs, so a later finish cannot repeat it.
				pane.onFinished = null;
			}
		}
	}
}
