/*
 * Orders tower names by ascending cost, read from the current game content. With no comparison set
 * in the menu's composition area it compares base costs; otherwise it compares the upgrade cost
 * from the comparison's hint to each tower.
 */
package net.pritevio.games.td.twl;

import java.util.Comparator;

import net.pritevio.games.tda.GameData;
import net.pritevio.games.towerdefense.ElementType;
import net.pritevio.games.tda.GameSettings;

final class BuildMenuComparator implements Comparator {
	private BuildMenu menu;
	
	BuildMenuComparator(BuildMenu menu) {
		this.menu = menu;
	}
	
	/**
	 * Both arguments must be Strings, or the casts throw ClassCastException.
	 */
	public final int compare(Object obj1, Object obj2) {
		String o1 = (String)obj1;
		String o2 = (String)obj2;
		String tower1 = o1;
		String tower2 = o2;
		GameData content = GameSettings.getGameContent();
		
		int value1 = 0;
		int value2 = 0;
				
		if (menu.compositionArea.comparison == null) {
			value1 = content.baseCost(ElementType.BASE, tower1);
		} else {
			value1 = content.upgradeCost(ElementType.BASE, menu.compositionArea.comparison.hint, tower1);
		}
		if (menu.compositionArea.comparison == null) {
			value2 = content.baseCost(ElementType.BASE, tower2);
		} else {
			value2 = content.upgradeCost(ElementType.BASE, menu.compositionArea.comparison.hint, tower2);
		}
		// Comparing instead of subtracting keeps the sign right even for extreme costs; costs 30
		// and 50 give -1.
		return value1 > value2 ? 1 : value1 < value2 ? -1 : 0;
	}
}
