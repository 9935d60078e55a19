/*
 * When the upgrade-all toggle is selected, updates the upgrade slider; otherwise resets the
 * composition area's level.
 */
package net.pritevio.games.td.twl;

final class TowerSelectConfirmTask implements Runnable {
	
	private TowerSelectMenu menu;
	
	TowerSelectConfirmTask(TowerSelectMenu menu) {this.menu = menu;}

	@Override public final void run() {
		if(menu.upgradeAllButton.getModel().isSelected())
			menu.updateUpgradeSlider();
		else menu.compositionArea.resetLevel();
	}
	
}
