/*
 * Collects a sprite set's children into an array of AtlasEntry frames and a lookup map built from
 * its Pair children, returned together as one Pair.
 */
package net.pritevio.games.towerdefense;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SpriteSetParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public SpriteSetParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object build(Object baseData, Pair[] children) {
		List<AtlasEntry> frames;
		Map<Object, Object> detailMap;

		frames = new ArrayList<AtlasEntry>();
		detailMap = new HashMap<Object, Object>();
		// Iterating backwards puts frames in reverse document order. For children A, B, C the
		// array is {C, B, A}.
		for (int i = children.length - 1; i >= 0; i--) {
			Object obj = children[i].second;
			if (obj instanceof AtlasEntry) {
				frames.add((AtlasEntry) obj);
			} else if (obj instanceof Pair) {
				Pair pair;

				pair = (Pair) obj;
				// The map is inverted: each pair's second is the key and its first the value. With
				// duplicate keys the earliest child in the document wins, since it is put last.
				detailMap.put(pair.second, pair.first);
			}
		}
		return new Pair(frames.toArray(new AtlasEntry[0]), detailMap);
	}

}
