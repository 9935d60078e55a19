package net.pritevio.games.td.twl;

import java.util.ArrayList;

import net.pritevio.games.towerdefense.ButtonCallback;
import net.pritevio.games.towerdefense.GameButtonModel;

/**
 * This class groups together a range of RadialButtons
 * within a GroupedRadialMenu, allowing them to work
 * as a single-selection group (not unlike RadioButtons).
 */
public final class RadialButtonGroup {

	/** The menu parent to which this group is associated. */
	private GroupedRadialMenu menu;

	/** List of buttons held by this group. */
	final ArrayList buttons;

	/** The alignment of this group. */
	public Alignment alignment;

	/** The label for this group. */
	String label;

	/**
	 * New groups start empty with FILL alignment.
	 */
	public RadialButtonGroup(GroupedRadialMenu parent, String label) {
		menu = parent;
		buttons = new ArrayList();
		alignment = Alignment.FILL;
		this.label = label;
	}

	/**
	 * Buttons keep insertion order, which getButton indexes into.
	 */
	public final void addButton(RadialMenu.RadialButton button) {
		buttons.add( button );

		// If this is a toggle button, we need to
		// make sure we use the group-aware callback
		// system. If no callback system exists, set
		// one up - and install the specialized group
		// code.

		if (button instanceof RadialMenu.RadialToggleButton) {
			RadialMenu.RadialToggleButton toggle = (RadialMenu.RadialToggleButton)button;
			GameButtonModel model = (GameButtonModel)button.getModel();

			// An existing callback is reused, so handlers already attached to the button keep
			// running.
			if (model.getCallback() == null) {
				model.setCallback( new ButtonCallback() );
			}

			// Every toggle button gets its own runnable, which keeps the group single-selection.
			model.getCallback().add( new ToggleGroupRunnable(this, toggle) );
		}

		// Add the button to the parent menu.
		menu.g( button );
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to getButtonCount() - 1.
	 */
	public final RadialMenu.RadialButton getButton(int index) {
		return ((RadialMenu.RadialButton)buttons.get( index ));
	}

	public final int getButtonCount() {
		return (buttons.size());
	}
}
