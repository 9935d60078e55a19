/*
 * Sets the base description to the tower's display name, attaches that description to the given
 * radial toggle button, then selects the base in the menu.
 */
package net.pritevio.games.td.twl;

final class TowerToggleAddTask implements Runnable {
	
	private TowerSelectMenu menu;
	private String towerName;
	private RadialMenu.RadialToggleButton button;
	
	TowerToggleAddTask(TowerSelectMenu menu, String tower, RadialMenu.RadialToggleButton button) {
		this.menu = menu;
		this.towerName = tower;
		this.button = button;
	}

	@Override public final void run() {
		menu.baseDescription.setText(TowerMenu.getDisplayName(towerName));
		menu.baseDescription.attachTo(button);
		menu.selectBase(towerName);
	}

}
