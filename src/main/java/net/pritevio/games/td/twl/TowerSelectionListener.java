package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.PrioritizedEvent;
import net.pritevio.games.towerdefense.Tower;

/**
 * Event listener for when the tower selection changes
 * on the IngameScreen.
 */
final class TowerSelectionListener extends PrioritizedEvent {

	private IngameScreen screen;


	/**
	 * Constructor.
	 */
	TowerSelectionListener(IngameScreen parent) {
		super( 1 );
		screen = parent;
	}

	@Override
	protected final void onValueChanged(boolean deleted, Object value) {
		// The cast comes before any check, so a value that is not a Tower throws even when the
		// event is ignored.
		Tower tower = (Tower)value;

		// Do nothing without a GUI or while an edit screen reports closed.
		if (screen.getGUI() == null || screen.firstEditScreen.isClosed()
				|| screen.secondEditScreen.isClosed()) {
			return;
		}

		// Has the tower been deselected? If so,
		// close things.
		if (deleted) {
			// Deselection closes both menus whatever the tower value is.
			screen.buildMenu.toggle();
			screen.towerSelectMenu.toggle();
		}

		// No? This event is generated for a reason
		// then; check what happened.
		else {
			// A null tower without deletion changes nothing.
			if (tower != null) {
				// Remove the build menu, this implies that a
				// tower has been selected.
				screen.buildMenu.setOpen( false );

				// Show the 'selected' menu unless the round is
				// currently running.
				if (!screen.isLevelRunning()) {
					// Indicate the menu to the user.
					screen.towerSelectMenu.setSelected( tower );
					screen.towerSelectMenu.show();
				}

				// Fire the game event.
				if (screen.isLevelRunning()) {
					// Dispatch happens even while the level runs; only the select menu is held
					// back then.
					screen.builder.dispatchEvent( GameEvent.TOWER_SELECTED,
							tower );
				}
			}
		}
	}
}
