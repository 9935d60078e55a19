/*
 * Orders Pair entries by the priority of the AdType held in first, lowest value first; equal
 * priorities compare as 0.
 */
package net.pritevio.games.towerdefense;

import java.util.Comparator;

/** Sorts ads by ascending priority value. */
final class AdPriorityComparator implements Comparator
{
	@Override
	public final int compare (Object v, Object v1)
	{
		Pair ad0 = (Pair) v;
		Pair ad1 = (Pair) v1;

		return ((AdType) ad0.first).priority
				< ((AdType) ad1.first).priority ? -1
				: ((AdType) ad0.first).priority
				> ((AdType) ad1.first).priority ? 1 : 0;
	}
}
