/*
 * Creates effect objects from effect elements. Most effects are complete after parseAttributes.
 * PROPERTY_EQUALS is carried to build as a bare EffectType, where its first child supplies the
 * property.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class EffectParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public EffectParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		EffectType effect;
		Object[] parameters;

		effect = EffectType.valueOf(attr.getValue("name"));
		// Returning the type itself marks the effect as unfinished, so build can finish it once
		// its children exist.
		if (effect.equals(EffectType.PROPERTY_EQUALS)) return effect;

		parameters = null;
		// As in actions, the attributes after index 0 become positional string parameters, and the
		// parameters stay null when only one attribute exists.
		if (attr.getLength() - 1 > 0) {
			parameters = new Object[attr.getLength() - 1];
			for (int i = 1; i < attr.getLength(); i++) {
				parameters[i - 1] = attr.getValue(i);
			}
		}
		return effect.create(parameters);
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		// Only the first child's name and value are used, so PROPERTY_EQUALS needs at least one
		// child. Finished effects are returned unchanged.
		if (baseData.equals(EffectType.PROPERTY_EQUALS)) { return ((EffectType) baseData).create(children[0].first, children[0].second); }
		return baseData;
	}
}
