/*
 * Sorts turret names by cost, highest first. Each comparison reads the build menu's current
 * comparison selection. With none selected, base cost is used; otherwise it uses the upgrade cost
 * from that selection's icon to the turret.
 */
package net.pritevio.games.td.twl;

import java.util.Comparator;

import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameSettings;

/**
 * Comparator that orders turrets by their cost, most expensive first.
 */
final class BuildMenuTurretComparator implements Comparator {
	private BuildMenu menu;


	BuildMenuTurretComparator(BuildMenu bm) {
		menu = bm;
	}


	@Override
	public final int compare(Object arg0, Object arg1) {
		String turretA = (String)arg0;
		String turretB = (String)arg1;

		GameData costs = GameSettings.getGameContent();

		int aCost;
		// Both costs must come from the same branch, or the order would be inconsistent.
		if (menu.compositionArea.comparison == null) {
			aCost = costs.baseCost( ElementType.TURRET, turretA );
		}
		else {
			aCost = costs.upgradeCost( ElementType.TURRET, menu.compositionArea.comparison.iconName, turretA );
		}

		int bCost;
		if (menu.compositionArea.comparison == null) {
			bCost = costs.baseCost( ElementType.TURRET, turretB );
		}
		else {
			bCost = costs.upgradeCost( ElementType.TURRET, menu.compositionArea.comparison.iconName, turretB );
		}

		// Costs 30 and 20 give -1, so the 30 turret sorts first; equal costs give 0.
		return ( aCost > bCost ? -1 : (aCost < bCost ? 1 : 0));
	}
}
