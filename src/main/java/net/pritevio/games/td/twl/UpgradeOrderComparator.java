package net.pritevio.games.td.twl;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator that sorts map entries with String keys by the rank
 * {@link UpgradeScreen#orderRank(String)} gives their keys.
 */
final class UpgradeOrderComparator implements Comparator {

	@Override public final int compare(Object ob0, Object ob1) {
		// Keys must be Strings; any other key throws ClassCastException.
		String name0 = (String)((Map.Entry)ob0).getKey(),
			   name1 = (String)((Map.Entry)ob1).getKey();
		// The entry whose key has the lower orderRank sorts first.
		// Ranks are small and not negative, so their difference cannot overflow.
		return UpgradeScreen.getColumnOrder(name0) - UpgradeScreen.getColumnOrder(name1);
	}

}
