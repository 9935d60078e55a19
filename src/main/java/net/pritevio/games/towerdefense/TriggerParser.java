/*
 * Turns a trigger element into a Trigger. parseAttributes collects uid, type and the optional
 * delay as strings, and build adds the delay as a number and any Formula child as its condition.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class TriggerParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public TriggerParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		String triggerUID, triggerType;
		String[] data = null;

		// uid and type are required. A missing one throws a NullPointerException from toString.
		triggerUID = attr.getValue("uid").toString();
		triggerType = attr.getValue("type").toString();
		data = new String[] { triggerUID, triggerType, attr.getValue("delay") };
		return data;
	}

	@Override
	public final Object build(Object baseData, Pair[] children, String elementName) {
		assert baseData instanceof String[];
		Trigger trigger;

		Formula condition;
		int delay;
		String[] data;

		data = (String[]) baseData;

		// A missing delay means 0. A non-numeric one throws.
		delay = (data[2] != null) ? Integer.parseInt(data[2]) : 0;

		condition = null;
		// Only Formula children count, and the last one wins. With none, the trigger has a null
		// condition.
		for (Pair pair : children) {
			if (pair.second instanceof Formula) {
				condition = (Formula) pair.second;
			}
		}
		trigger = new Trigger(data[0], data[1], delay, condition);
		return trigger;
	}
}
