/*
 * Creates a GameObjectType from an item element's attributes, then in build attaches its rule and
 * the ingredients named by its children, resolved through the owning GameData.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;
import net.pritevio.games.tda.GameData;

public final class ItemParser extends ContentCategory {
	/* ------------------------------------------------------ */
	/* Variables */
	/* ------------------------------------------------------ */

	private GameData owner;

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	public ItemParser(GameData operatorData, String name) {
		super(name);
		owner = operatorData;
	}

	/* ------------------------------------------------------ */
	/* Code */
	/* ------------------------------------------------------ */

	@Override
	public final Object parseAttributes(String elementName, Attributes attr) {
		String name, title, description, image;
		EntityKind kind;
		int price;

		name = attr.getValue("name");
		title = attr.getValue("title");
		description = attr.getValue("description");
		// The price is required. A missing or non-numeric value throws a NumberFormatException.
		price = Integer.valueOf(attr.getValue("price"));
		image = attr.getValue("image");
		kind = EntityKind.valueOf(attr.getValue("type"));
		return new GameObjectType(name, title, description, price, image, kind);
	}

	@Override
	public final Object build(Object baseData, Pair[] children) {
		GameObjectType upgrade;

		upgrade = (GameObjectType) baseData;
		// Children are read by position: child 0 must hold the Rule and child 1 an Object[] of
		// ingredient names. Reordering them in the data breaks the casts, and fewer than two
		// children throws an index error.
		upgrade.setHandler((Rule) children[0].second);
		for (Object ingredient : (Object[]) children[1].second) {
			// Each name is looked up in actionOperatorData, and the result is added as a child of
			// the upgrade.
			upgrade.addChild((Ingredient) owner.actionOperatorData.get((String) ingredient));
		}
		return upgrade;
	}

}
