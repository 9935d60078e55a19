package net.pritevio.games.towerdefense;

import java.util.Comparator;

/** Sorts ads by ascending priority value. */
final class AdPriorityComparator implements Comparator
{
	@Override
	public final int compare (Object v, Object v1)
	{
		AdPlacement ad0 = (AdPlacement) v;
		AdPlacement ad1 = (AdPlacement) v1;

		// Compares explicitly, so the result is only ever -1, 0 or 1. Lower priority values sort
		// first.
		return ((AdType) ad0.adType).priority
				< ((AdType) ad1.adType).priority ? -1
				: ((AdType) ad0.adType).priority
				> ((AdType) ad1.adType).priority ? 1 : 0;
	}
}
