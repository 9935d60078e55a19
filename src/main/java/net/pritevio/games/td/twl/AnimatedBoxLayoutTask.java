/*
 * Timer step that slides an animated box layout. Each run turns the milliseconds since the last
 * run into a progress decrement of one unit per 10 ms and asks the second layout to lay out again.
 * The timer stops once progress reaches the offset of the last child.
 */
package net.pritevio.games.td.twl;

final class AnimatedBoxLayoutTask implements Runnable {
	private MainMenuArea.AnimatedBoxLayout layout;
	private MainMenuArea.AnimatedBoxLayout layout1;
	
	AnimatedBoxLayoutTask(MainMenuArea.AnimatedBoxLayout layout, MainMenuArea.AnimatedBoxLayout layout1) {
		this.layout = layout;
		this.layout1 = layout1;
	}
	
	public final void run() {
		double step = ((double)(System.currentTimeMillis() - layout.startTime)) / 10;
		layout.startTime = System.currentTimeMillis();
		// A backwards clock jump gives a negative step, so one unit is used instead.
		if(step < 0) {
			step = 1;
		}
		if(layout.progress > -((layout.getNumChildren()-1) * layout.stepOffset)) {
			layout.progress -= step;
			layout1.invalidateLayout();
		} else {
			layout.timer.stop();
		}
	}
}
