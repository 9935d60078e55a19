/*
 * Orders turret names by descending cost. With no comparison tower set it uses the plain turret
 * cost; otherwise it uses the cost of upgrading from that tower's icon name to the named turret.
 */
package net.pritevio.games.td.twl;

import java.util.Comparator;

import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

final class TurretSortComparator implements Comparator {
	
	private TowerSelectMenu menu;
	TurretSortComparator(TowerSelectMenu menu) {this.menu = menu;}
	
	@Override public final int compare(Object ob0, Object ob1) {
		String name0 = (String)ob0, name1 = (String)ob1;
		GameData content = GameSettings.getGameContent();
		
		int cost0 = menu.compositionArea.comparison == null
				  ? content.baseCost(ElementType.TURRET, name0)
				  : content.upgradeCost(ElementType.TURRET, menu.compositionArea.comparison.iconName, name0),
			cost1 = menu.compositionArea.comparison == null
				  ? content.baseCost(ElementType.TURRET, name1)
				  : content.upgradeCost(ElementType.TURRET, menu.compositionArea.comparison.iconName, name1);
		
		// Reversed from the base comparator: the higher cost returns -1 and sorts first, and equal
		// costs give 0.
		return cost0 > cost1 ? -1 : cost0 < cost1 ? 1 : 0;
	}

}
