/*
 * Shows a tower's turret label on the turret description, anchors that description to the given
 * radial button, then selects the turret by that name in the build menu.
 */
package net.pritevio.games.td.twl;

final class BuildMenuAddAltTowerTask implements Runnable
{
	private BuildMenu menu;
	private String towerName;
	private RadialMenu.RadialButton button;

	BuildMenuAddAltTowerTask (BuildMenu menu, String towerName, RadialMenu.RadialButton button)
	{
		this.menu = menu;
		this.towerName = towerName;
		this.button = button;
	}

	@Override
	public final void run ()
	{
		menu.turretDescription.setText(TowerMenu.getTurretLabel(this.towerName));
		menu.turretDescription.attachTo(this.button);
		menu.selectTurret(this.towerName);
	}
}
