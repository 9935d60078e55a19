/*
 * Shows a tower's display name on the base description, anchors that description to the given
 * radial button, then selects that base by name in the build menu.
 */
package net.pritevio.games.td.twl;

final class BuildMenuAddTowerTask implements Runnable
{
	private BuildMenu menu;
	private String towerName;
	private RadialMenu.RadialButton button;

	BuildMenuAddTowerTask (BuildMenu menu, String towerName, RadialMenu.RadialButton button)
	{
		this.menu = menu;
		this.towerName = towerName;
		this.button = button;
	}

	@Override
	public final void run ()
	{
		menu.baseDescription.setText(TowerMenu.getDisplayName(this.towerName));
		menu.baseDescription.attachTo(this.button);
		menu.selectBase(this.towerName);
	}
}
