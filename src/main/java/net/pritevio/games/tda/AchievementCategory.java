package net.pritevio.games.tda;

import org.xml.sax.Attributes;

/**
 * Builds an Achievement from the tag's attributes; an absent attribute arrives as null.
 */
final class AchievementCategory extends ContentCategory {

	AchievementCategory(String name) {
		super(name);
	}

	@Override
	public final Object createAchievement(String name, Attributes attributes) {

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
	public final Object attachChildren(Object parent, AdPlacement[] children) {
		
		((Achievement) parent).setCondition((Rule) children[0].second);		
		// Only the first child sets the condition. With no children this throws.
		return parent;
	
	}

}
