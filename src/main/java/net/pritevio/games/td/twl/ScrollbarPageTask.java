/*
 * Runnable that scrolls the bar by one page, using its pageSize.
 */
package net.pritevio.games.td.twl;

final class ScrollbarPageTask implements Runnable {
	private Scrollingbar bar;
	
	ScrollbarPageTask(Scrollingbar bar) {
		this.bar = bar;
	}
	
	public final void run() {
		bar.scrollBy(((Scrollingbar)bar).pageSize);
	}
}
