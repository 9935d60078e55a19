/*
 * Parses a location element into its x,y cell and gathers its Effect children into a TaggedPair,
 * which TileMapParser later applies to the grid cell.
 */
package net.pritevio.games.towerdefense;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;

public final class LocationParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public LocationParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		// Both x and y are required integers, stored as {x, y}.
		return new int[] { Integer.parseInt(attr.getValue("x")), Integer.parseInt(attr.getValue("y")) };
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		assert baseData instanceof int[];
		List<Effect> effects;

		effects = new LinkedList<Effect>();
		// Every child is expected to be an Effect. Other values fail the cast.
		for (Pair child : children) {
			Object object = child.second;
			assert object instanceof Effect;
			effects.add((Effect) object);
		}
		// TileMapParser reads second as the int[] coordinates and tag as the effect list, so this
		// layout must match that consumer.
		return new TaggedPair("Location", (int[]) baseData, effects);
	}

}
