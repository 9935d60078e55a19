package net.pritevio.games.towerdefense;

import java.util.Comparator;

/**
 * Sorts by length, largest first. Equal values compare as 0.
 */
final class PositionDistanceComparator
		implements Comparator {
	@Override
	public final int compare(Object temp1, Object temp2) {
		int[] left = (int[]) temp1;
		int[] right = (int[]) temp2;

		double d1 = VecMath.length(left);
		double d2 = VecMath.length(right);
		return d1 - d2 == 0 ? 0 : d1 - d2 < 0 ? 1 : -1;
	}
}
