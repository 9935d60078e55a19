/*
 * Converts a hit-check element into a Route between a start and an end PathNode, with a CheckType,
 * an optional tag and a flag for eight directions of movement.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class HitCheckParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public HitCheckParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		CheckType check;
		PathNode realStart;
		PathNode realEnd;
		// Row 0 holds the start and row 1 the end. Column 0 is x and column 1 is y.
		// Short.parseShort rejects values outside -32768..32767.
		short start[][] = new short[2][2];
		String tag;
		boolean is8DOF;

		start[0][0] = Short.parseShort(attr.getValue("startX"));
		start[0][1] = Short.parseShort(attr.getValue("startY"));

		start[1][0] = Short.parseShort(attr.getValue("endX"));
		start[1][1] = Short.parseShort(attr.getValue("endY"));

		check = CheckType.valueOf(attr.getValue("check"));
		tag = attr.getValue("tag");
		// dof8 defaults to false when absent. Boolean.parseBoolean also yields false for any text
		// other than "true", ignoring case.
		is8DOF = (attr.getValue("dof8") != null) ? Boolean.parseBoolean(attr.getValue("dof8")) : false;
		// The two boolean flags mark one node as the start and the other as the end.
		realStart = new PathNode(true, false, start[0]);
		realEnd = new PathNode(false, true, start[1]);
		return new Route(check, realStart, realEnd, tag, is8DOF);

	}

}
