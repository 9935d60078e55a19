/*
 * Flips the composition area between mode 0 and mode 1 and cross-fades over 500. Mode 0 shows the
 * text and hides the turret animation, and mode 1 does the reverse.
 */
package net.pritevio.games.td.twl;

final class CompositionToggleTask implements Runnable {
	
	private TowerCompositionArea area;
	
	CompositionToggleTask(TowerCompositionArea area) {this.area = area;}

	@Override public final void run() {
		// 1 - mode maps 0 to 1 and 1 to 0, so mode must hold only those two values.
		area.mode = 1 - area.mode;
		if(area.mode == 0) {
			area.turretAnimation.fadeOutTo(500);
			area.textAnimation.fadeInTo(500);
		} else {
			area.turretAnimation.fadeInTo(500);
			area.textAnimation.fadeOutTo(500);
		}
	}

}
