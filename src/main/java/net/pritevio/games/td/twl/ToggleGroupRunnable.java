package net.pritevio.games.td.twl;

/**
 * Specialized Runnable that is hooked up to
 * buttons belonging to a specific RadialButtonGroup.
 */
final class ToggleGroupRunnable implements Runnable {

	/** The button group involved. */
	private RadialButtonGroup group;

	/** The button. */
	private RadialMenu.RadialToggleButton button;

	/**
	 * Constructor.
	 */
	ToggleGroupRunnable(RadialButtonGroup g, RadialMenu.RadialToggleButton b) {
		group = g;
		button = b;
	}

	/**
	 * Keeps exactly one toggle button on in the group; buttons that are not toggle buttons are
	 * ignored.
	 */
	@Override
	public final void run() {
		// Retrieve the toggle state...
		boolean isToggledOn = button.isSelected();
		
		// The user just toggled the button ON, so
		// turn off all other buttons.
		if (isToggledOn) {
			for (int i = 0; i < group.buttons.size(); ++i) {
				if (group.buttons.get( i ) instanceof RadialMenu.RadialToggleButton) {
					RadialMenu.RadialToggleButton b = (RadialMenu.RadialToggleButton)group.buttons.get( i );
					// The button that was just turned on keeps its state.
					if (b != button) {
						b.setSelected( false );
					}
				}
			}
		}
		
		// The user toggled the button OFF. Make sure we
		// dont leave the group in a zero-toggled state.
		else {
			for (int i = 0; i < group.buttons.size(); ++i) {
				if (group.buttons.get( i ) instanceof RadialMenu.RadialToggleButton) {
					RadialMenu.RadialToggleButton b = (RadialMenu.RadialToggleButton)group.buttons.get( i );
					// Another button is still on, so the group already has its one selection.
					if (b.isSelected()) {
						return;
					}
				}
			}
			
			// The last selected button was switched off, so it is switched back on.
			button.setSelected( true );
		}
	}
}
