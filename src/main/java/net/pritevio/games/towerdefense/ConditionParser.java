/*
 * Builds a Formula from a condition element. parseAttributes turns the op attribute into an
 * Operator, and build combines that operator with the values of every child.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class ConditionParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Constructors */
	/* ------------------------------------------------------ */

	public ConditionParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Methods */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		Operator op;

		// The op attribute is required. Its string must name an Operator.
		op = Operator.valueOf(attr.getValue("op").toString());
		return op;
	}

	@Override
	public final Object build(Object baseData, Pair[] children, String elementName) {
		assert baseData instanceof Operator;
		Formula condition;
		Object[] boundChildren;
		Operator operator;

		operator = (Operator) baseData;
		// Operand values keep document order, and child names are dropped, so any kind of child
		// counts as an operand.
		boundChildren = new Object[children.length];
		for (int i = 0; i < children.length; i++) {
			boundChildren[i] = children[i].second;
		}
		condition = new Formula(boundChildren, operator);
		return condition;
	}

}
