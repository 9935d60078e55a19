/*
 * Listener that fades the box's label in with fadeInTo(400) when a fade finishes and no fade is
 * still active; fade starts are ignored.
 */
package net.pritevio.games.td.twl;

final class PopupBoxListener implements MenuListener {
	private PopupBox box;
	
	PopupBoxListener(PopupBox box) {
		this.box = box;
	}
	
	@Override
	public final void onFadeStarted(MenuAnimation animation) {
	}
	
	@Override
	public final void onFadeFinished(MenuAnimation animation) {
		if(!animation.isFadeActive()) {
			box.labelAnimator.fadeInTo(400);
		}
	}
}
