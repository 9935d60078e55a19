/*
 * Runnable that makes the bar recompute its thumb through updateThumb.
 */
package net.pritevio.games.td.twl;

final class ScrollbarUpdateTask implements Runnable {
	private Scrollingbar bar;
	
	ScrollbarUpdateTask(Scrollingbar bar) {
		this.bar = bar;
	}
	
	public final void run() {
		bar.updateThumb();
	}
}
