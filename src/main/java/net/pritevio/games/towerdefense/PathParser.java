package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

/**
 * Builds a LabeledPosition: a named group of routes. "routes" lists route indices (the Line
 * elements in file order) separated by commas, so a spawn path "ground" can stand for "0,1".
 */
public final class PathParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public PathParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		String[] routes;
		int[] indices;

		routes = attr.getValue("routes").split(",");
		indices = new int[routes.length];
		for (int i = 0; i < routes.length; i++) {
			indices[i] = Integer.parseInt(routes[i].trim());
		}
		return new LabeledPosition(indices, attr.getValue("name"));
	}

}
