/*
 * Turns an action element into an action object: the name attribute selects the ActionType, and
 * the other attributes become its creation parameters.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class ActionParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public ActionParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		ActionType action;
		Object[] parameters;

		action = ActionType.valueOf(attr.getValue("name"));
		parameters = null;
		// Every attribute after index 0 becomes a string parameter, whatever its name, so name="X"
		// a="1" b="2" gives {"1","2"}. A lone attribute leaves parameters null.
		if (attr.getLength() - 1 > 0) {
			parameters = new Object[attr.getLength() - 1];
			for (int i = 1; i < attr.getLength(); i++) {
				parameters[i - 1] = attr.getValue(i);
			}
		}
		return action.create(parameters);
	}
}
