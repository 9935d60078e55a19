/*
 * Turns an achievement XML element into an Ingredient. parseAttributes builds it from the name and
 * description attributes. build then attaches the element's first two child values, a Rule and a
 * Modifier2, in that order.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

public final class AchievementElementHandler extends ContentCategory {

    public AchievementElementHandler(String namespace) {
        super(namespace);
    }

    /**
     * {@inheritDoc}.<br><br>Specific implementation for reading achievement information.
     */
    @Override
    public final Object parseAttributes(String tag, Attributes attrs) {

        String name = attrs.getValue("name");
        String description = attrs.getValue("description");
        attrs.getValue("image");

        return new Ingredient(name, description);
    }

    @Override
    public final Object build(Object o, Pair[] attrs) {
        // build needs at least two children: the first must hold a Rule and the second a
        // Modifier2, or the index or the casts fail.
        Ingredient ingredient = (Ingredient) o;
        ingredient.setRule((Rule) attrs[0].second);
        ingredient.setModifier((Modifier2) attrs[1].second);
        return ingredient;
    }
}
