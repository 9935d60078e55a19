/*
 * Drives drag-to-rebuild for the selected tower through flags kept on the TowerSelectMenu. Slot
 * changes record the pending indices and a timestamp. A slot clear far from those indices, or more
 * than 200 after the last change, starts a rebuild of the selected tower and fades the menu out.
 * The next swap places the tower, charges the price if it can be afforded, builds it when the cell
 * is free, and restores the selection. Drops update the duplicate button's text and enabled state.
 */
package net.pritevio.games.td.twl;

import net.pritevio.games.towerdefense.BaseGameScreen;
import net.pritevio.games.towerdefense.BuildState;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.GameEngine;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.TileGrid;

final class TowerDragListener implements TowerSelectListener {
	
	private TowerSelectMenu menu;
	TowerDragListener(TowerSelectMenu menu) { this.menu = menu; }
	
	@Override public final void onSlotChanged(int base, int turret) {
		menu.pendingBaseIndex = base;
		menu.pendingTurretIndex = turret;
		// onSlotCleared compares this timestamp against its 200 threshold.
		menu.lastUpdate = System.currentTimeMillis();
	}
	
	@Override public final void onRefresh() {
		menu.unusedFlag = true;
	}
	
	@Override public final void onSlotSwapped(int base, int turret) {
		// Acts only when a clear has armed resetPending and the menu is open; resetPending ends up
		// false on every path, including the final line.
		if(menu.resetPending && menu.isOpen()) {
			menu.resetPending = false;
			menu.resetPending = false;
			menu.placeTurret(base, turret);
			GameData content = GameSettings.getGameContent();
			final TileGrid grid = GameSettings.getActiveLevel().getGrid();
			// When rebuilding, the price is the selected tower's own sale price. Otherwise it is
			// the turret upgrade cost plus the base upgrade cost from the selected tower to the
			// pending one.
			int price = menu.rebuilding ? menu.selected.salePrice :
				content.upgradeCost(ElementType.TURRET, menu.selected.iconName, menu.pendingTurret.iconName) +
				content.upgradeCost(ElementType.BASE, menu.selected.hint, menu.pendingTurret.hint);
			
			//-- Check if we have enough money for the current selection
			if(price > GameSettings.playerProfile._localMoney)
				menu.clearBuildState();
			else {
				//-- Check if the building spot is still free and apply the changes
				if(grid.canMoveTo(GameSettings.getActiveLevel(), menu.pendingTurret.position[0],
						menu.pendingTurret.position[1]))
				{
					// Money is deducted only after the free-cell check passes, and the amount paid
					// becomes the new tower's sale price.
					GameSettings.playerProfile._localMoney -= price;
					menu.pendingTurret.salePrice = price;
					GameEngine.lock.lock();
					try {
						GameSettings.getActiveLevel().buildTower(menu.pendingTurret);
					} finally {
						GameEngine.lock.unlock();
					}
				}
				
				/*-------------------------------
			       Put everything back in order
			     -------------------------------*/
				if(menu.rebuilding) {
					// Synchronized on the screen so its build state and hovered tower change
					// together, which puts the selected tower back as the selection.
					BaseGameScreen gameScreen = GameSettings.getLoopScreen();
					synchronized(gameScreen) {
						gameScreen.buildState = BuildState.SELECTED;
						gameScreen.hoveredTower = menu.selected;
 					}
				} else menu.clearBuildState();
				// Reset only on the affordable path; when the price is too high, rebuilding keeps
				// its value.
				menu.rebuilding = false;
			}
			// The fade in runs in both money branches and undoes the fade out started in
			// onSlotCleared.
			menu.fadeIn();
			menu.unusedFlag = false;
		}
		menu.resetPending = false;
	}
	
	@Override public final void onSlotCleared(int base, int turret) {
		if(!menu.isClosed()) {
			if(!menu.resetPending) {
				// Example: with pending indices (10, 20), a clear at (70, 20) gives 60 > 50, which
				// starts a rebuild even within 200 of the last change.
				if(Math.abs(base - menu.pendingBaseIndex) + Math.abs(turret - menu.pendingTurretIndex) > 50
				||  System.currentTimeMillis() - menu.lastUpdate > 200)
				{
					menu.resetPending = true;
					menu.rebuilding = true;
					// Begins building a copy that uses the selected tower's hint as its base and
					// its icon name as its turret.
					menu.beginBuilding(menu.selected.hint, (menu.selected.iconName));
					menu.fadeOut();
				}
			} else menu.placeTurret(base, turret);
		}
	}

	@Override public final void onDragDropped(DragButton source) {
		if(menu.selected != null) {
			// While unusedFlag is set, the button reads Drag to duplicate unless its text already
			// starts with Drag, in which case control falls through to the price branches.
			if(menu.unusedFlag && !menu.duplicateButton.getText().startsWith("Drag"))
				menu.duplicateButton.setText(String.format("Drag to duplicate"));
			else if(menu.selected.salePrice != 0) {
				// A non-zero sale price is shown on the button and enables it; a zero price leaves
				// a plain label and disables the button.
				menu.duplicateButton.setText(String.format("Duplicate $%d", menu.selected.salePrice));
				menu.duplicateButton.setEnabled(true);
			} else {
				menu.duplicateButton.setText("Duplicate");
				menu.duplicateButton.setEnabled(false);
			}
		}
	}
	
}
