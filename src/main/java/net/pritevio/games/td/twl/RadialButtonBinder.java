/*
 * When a talk ends, creates two flashing overlays timed from the first button of the build menu's
 * first radial group and stores them in the shared ButtonPair. It installs them as tint animators
 * on that group's first and second buttons; FirstButtonFlash and SecondButtonFlash then drive
 * these overlays.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;

final class RadialButtonBinder implements TalkListener {
	
	private ButtonPair pairs;
	private LevelFlow   flow;
	
	RadialButtonBinder(ButtonPair pairs, LevelFlow flow) {
		this.pairs = pairs;
		this.flow  = flow;
	}

	@Override public final void onTalkEnd(TalkMessage message) {
		RadialButtonGroup group = (RadialButtonGroup)flow.screen.buildMenu
				.radialMenu.getGroups().get(0);
		RadialMenu.RadialButton base = group.getButton(0);
		// Both overlays take their time source from button 0, including the one placed on button
		// 1.
		pairs.first = new FlashingOverlay(new GUITimeSource(base));
		pairs.second = new FlashingOverlay(new GUITimeSource(base));
		group.getButton(0).setTintAnimator(pairs.first);
		group.getButton(1).setTintAnimator(pairs.second);
	}
	
}
