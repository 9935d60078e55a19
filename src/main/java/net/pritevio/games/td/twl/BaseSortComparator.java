/*
 * Orders base names by ascending cost. With no comparison tower in the composition area it uses
 * the plain base cost; otherwise it uses the cost of upgrading from that tower's base (its hint)
 * to the named base.
 */
package net.pritevio.games.td.twl;

import java.util.Comparator;

import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameData;
import net.pritevio.games.tda.GameSettings;

final class BaseSortComparator implements Comparator {
	
	private TowerSelectMenu menu;
	BaseSortComparator(TowerSelectMenu menu) {this.menu = menu;}
	
	@Override public final int compare(Object ob0, Object ob1) {
		String name0 = (String)ob0, name1 = (String)ob1;
		GameData content = GameSettings.getGameContent();
		
		int cost0 = menu.compositionArea.comparison == null
				  ? content.baseCost(ElementType.BASE, name0)
				  : content.upgradeCost(ElementType.BASE, menu.compositionArea.comparison.hint, name0),
			cost1 = menu.compositionArea.comparison == null
				  ? content.baseCost(ElementType.BASE, name1)
				  : content.upgradeCost(ElementType.BASE, menu.compositionArea.comparison.hint, name1);
		
		// Cheaper bases sort first and equal costs give 0; comparing explicitly avoids the
		// overflow that subtracting two costs could cause.
		return cost0 > cost1 ? 1 : cost0 < cost1 ? -1 : 0;
	}

}
