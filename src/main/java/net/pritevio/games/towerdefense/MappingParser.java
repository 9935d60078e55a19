/*
 * Turns a mapping element into a Pair of its from and to attribute values. Either value is null
 * when its attribute is missing.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class MappingParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public MappingParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		String key;
		String value;

		key = attr.getValue("from");
		value = attr.getValue("to");
		return new Pair(key, value);
	}

}
