/*
 * Runnable that scrolls the bar by one step, using its stepSize.
 */
package net.pritevio.games.td.twl;

final class ScrollbarStepTask implements Runnable {
	private Scrollingbar bar;
	
	ScrollbarStepTask(Scrollingbar bar) {
		this.bar = bar;
	}
	
	public final void run() {
		bar.scrollBy(((Scrollingbar)bar).stepSize);
	}
}
