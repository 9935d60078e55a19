/*
 * Wraps a component element as an EnemyDeathEvent holding its type attribute and a sorted map of
 * all its attributes, type included.
 */
package net.pritevio.games.towerdefense;

import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.Attributes;

public final class ComponentParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public ComponentParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		String name;
		TreeMap<String, String> map;

		// A missing type attribute throws a NullPointerException here.
		name = attr.getValue("type").toString();
		// Build a Map of its attributes, keys being attribute names, and values being attribute values.
		map = new TreeMap<String, String>();
		// The map is a TreeMap, so the order of iteration does not affect its order. If two
		// attributes resolve to the same key, the one with the lower index wins because it is put
		// last.
		for (int i = attr.getLength() - 1; i >= 0; i--) {
			String attName = attr.getQName(i);
			// An empty qualified name means the parser reported only local names, so that name is
			// used.
			if (attName.equals("")) attName = attr.getLocalName(i);
			map.put(attName, attr.getValue(i));
		}
		return new EnemyDeathEvent(name, map);
	}
}
