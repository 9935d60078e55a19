/*
 * Builds an Achievement from an XML element's name, title, description, urlPic and urlLink
 * attributes, then attaches the parsed result of the element's first child to it as its condition
 * Rule.
 */
package net.pritevio.games.tda;

import org.xml.sax.Attributes;
import net.pritevio.games.towerdefense.Achievement;
import net.pritevio.games.towerdefense.ContentCategory;
import net.pritevio.games.towerdefense.Pair;
import net.pritevio.games.towerdefense.Rule;

final class AchievementCategory extends ContentCategory {

	AchievementCategory(String name) {
		super(name);
	}

	@Override
	public final Object parseAttributes(String name, Attributes attributes) {

		Achievement achievement = new Achievement(
			attributes.getValue("name"), 
			attributes.getValue("title"), 
			attributes.getValue("description"), 
			attributes.getValue("urlPic"), 
			attributes.getValue("urlLink")
		);

		return achievement;
	}

	@Override
	public final Object build(Object parent, Pair[] children) {
		
		((Achievement) parent).setCondition((Rule) children[0].second);		
		return parent;
	
	}

}
