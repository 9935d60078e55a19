/*
 * Sets the turret description to the tower's label, attaches that description to the given radial
 * button, then selects the turret in the menu.
 */
package net.pritevio.games.td.twl;

final class TowerButtonAddTask implements Runnable {
	
	private TowerSelectMenu menu;
	private String towerName;
	private RadialMenu.RadialButton button;
	
	TowerButtonAddTask(TowerSelectMenu menu, String tower, RadialMenu.RadialButton button) {
		this.menu = menu;
		this.towerName = tower;
		this.button = button;
	}

	@Override public final void run() {
		menu.turretDescription.setText(TowerMenu.getTurretLabel(towerName));
		menu.turretDescription.attachTo(button);
		menu.selectTurret(towerName);
	}
	
}
