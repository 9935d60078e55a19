/*
 * Runnable that makes the pane lay out its content through layoutContent.
 */
package net.pritevio.games.td.twl;

final class ScrollingPaneLayoutTask implements Runnable {
	private ScrollingPane pane;
	
	ScrollingPaneLayoutTask(ScrollingPane pane) {
		this.pane = pane;
	}
	
	public final void run() {
		pane.layoutContent();
	}
}
