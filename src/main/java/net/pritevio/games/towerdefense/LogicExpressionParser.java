/*
 * Builds Rule expressions from logic elements whose tag is the operator itself. parseAttributes
 * passes the tag through, matches limits this category to seven tags, and build combines the child
 * rules with the matching Rules factory.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class LogicExpressionParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public LogicExpressionParser(String name) {
		super(name);
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		// The operator is the element name, so no attributes are read.
		return elementName;
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		Rule expression;
		String operator;

		operator = (String) baseData;
		expression = null;
		// AND and OR use only the first two children, and any further children are silently
		// ignored. NOT uses only the first.
		if (operator.equals("AND")) {
			expression = Rules.and((Rule) children[0].second, (Rule) children[1].second);
		} else if (operator.equals("OR")) {
			expression = Rules.or((Rule) children[0].second, (Rule) children[1].second);
		} else if (operator.equals("NOT")) {
			expression = Rules.not((Rule) children[0].second);
		} else if (operator.equals("ANY")) {
			// ANY and ALL accept any number of children, including zero, and pass them in document
			// order.
			Rule[] rules = new Rule[children.length];
			for (int i = 0; i < children.length; i++)
				rules[i] = (Rule) children[i].second;
			expression = Rules.anyOf(rules);
		} else if (operator.equals("ALL")) {
			Rule[] rules = new Rule[children.length];
			for (int i = 0; i < children.length; i++)
				rules[i] = (Rule) children[i].second;
			expression = Rules.allOf(rules);
		} else if (operator.equals("TRUE")) {
			// TRUE and FALSE ignore their children.
			expression = Rules.constant(true);
		} else if (operator.equals("FALSE")) {
			expression = Rules.constant(false);
		}
		// A tag outside the list leaves expression null. Tags are compared case-sensitively.
		return expression;
	}

	@Override
	public final boolean matches(String tag) {
		return (tag.equals("AND") || tag.equals("OR") || tag.equals("NOT") || tag.equals("ANY") || tag.equals("ALL") || tag.equals("TRUE") || tag
			.equals("FALSE"));
	}
}
