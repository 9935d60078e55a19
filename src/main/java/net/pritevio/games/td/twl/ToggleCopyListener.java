/*
 * When a talk ends, gives the first button of the second radial group the same tint animator as
 * the first button of the first group, so one animator object tints both buttons.
 */
package net.pritevio.games.td.twl;

import java.util.ArrayList;

final class ToggleCopyListener implements TalkListener {
	
	private LevelFlow flow;
	ToggleCopyListener(LevelFlow flow) {this.flow = flow;}
	
	@Override public final void onTalkEnd(TalkMessage message) {
		ArrayList<RadialButtonGroup> groups = flow.screen.buildMenu.radialMenu.getGroups();
		((RadialButtonGroup)groups.get(1)).getButton(0).setTintAnimator(
				((RadialButtonGroup)groups.get(0)).getButton(0).getTintAnimator()	
		);
	}
	
}
