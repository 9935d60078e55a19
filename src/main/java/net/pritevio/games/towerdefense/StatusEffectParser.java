/*
 * Creates status effects from elements named after a StatusEffectType. matches accepts those tag
 * names, and parseAttributes reads lifeSpan and strength and turns the extra attributes into
 * parameters, replacing upgrade names with their indices.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;
import net.pritevio.games.tda.GameData;

public final class StatusEffectParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Variables */
	/* ------------------------------------------------------ */

	private GameData owner;

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public StatusEffectParser(GameData operatorData, String name) {
		super(name);
		owner = operatorData;
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		StatusEffectType effect;
		Object[] parameters;

		effect = StatusEffectType.valueOf(attr.getValue("name"));
		parameters = null;
		// The first three attributes by index are skipped, while lifeSpan and strength are read by
		// name. Five attributes therefore give two parameters, and three or fewer leave parameters
		// null.
		if (attr.getLength() - 3 > 0) {
			parameters = new Object[attr.getLength() - 3];
			for (int i = 3; i < attr.getLength(); i++) {
				parameters[i - 3] = attr.getValue(i);
				// See whether we might be dealing with upgrade IDs
				int index = owner.upgradeNames.indexOf(parameters[i - 3]);
				// A value found in upgradeNames is replaced by its Integer index. Otherwise it
				// stays a string, so a parameter is one or the other.
				if (index != -1) parameters[i - 3] = Integer.valueOf(index);
			}
		}
		// lifeSpan and strength are required. A missing or malformed value throws here.
		return effect.create(Integer.parseInt(attr.getValue("lifeSpan")), Double.parseDouble(attr.getValue("strength")), parameters);
	}

	@Override
	public final boolean matches(String name) {
		boolean result;
		StatusEffectType type;

		result = false;
		// An unknown tag makes valueOf throw IllegalArgumentException, which is caught and
		// returned as false.
		try {
			type = StatusEffectType.valueOf(name);
			if (type != null) result = true;
		} catch (IllegalArgumentException e) {}
		return result;
	}

}
