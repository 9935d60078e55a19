/*
 * Timer tick that drives a popup box through three states. State 1 slides it from pendingX to
 * pendingY over 500 ms and then shows its content; state 2 holds for 5200 ms; state 3 slides it
 * back over 500 ms, stops the timer and shows the next box. Each state change restarts the clock.
 */
package net.pritevio.games.td.twl;

final class PopupBoxAnimationTask implements Runnable {
	private PopupBox box;
	
	PopupBoxAnimationTask(PopupBox box) {
		this.box = box;
	}
	
	public final void run() {
		int offset = (int) (System.currentTimeMillis() - box.shownAt);
		byte oldState = box.state;
		switch (box.state) {
			case 1: {
				// For example, 250 ms into the slide with pendingX 0 and pendingY 200 gives delta
				// 100.
				int delta = (int) ((double)offset / 500 * (box.pendingY - box.pendingX));
				// The box moves along x only; hideDelay is passed as y throughout.
				box.setPosition(box.pendingX + delta, box.hideDelay);
				
				if (offset >= 500) {
					box.state = 2;
					PopupBox.showContent(box);
				}
				break;
			}
			case 2: {
				if (offset > 5200) {
					box.state = 3;
					box.restartTimer();
				}
				break;
			}
			case 3: {
				int delta = (int) ((double)offset / 500 * (box.pendingY - box.pendingX));
				box.setPosition(box.pendingY - delta, box.hideDelay);
				if (offset >= 500) {
					box.timer.stop();
					box.setPosition(box.pendingX, box.hideDelay);
					PopupBox.showNext(box);
				}
				break;
			}
		}
		if (oldState != box.state) {
			box.shownAt = System.currentTimeMillis();
		}
	}
}
