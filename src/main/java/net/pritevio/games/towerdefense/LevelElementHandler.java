/*
 * Builds a Level2 header from a level XML element's name, description and expanded fileLevel path.
 * The level's contents are loaded later by Level2.load. build stores the element's first child
 * value as the level's Rule when one is present.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;
import net.pritevio.games.tda.GameData;

/**
 * Reads level headers from XML elements.
 */
public final class LevelElementHandler extends ContentCategory {

    public LevelElementHandler(String namespace) {
        super(namespace);
    }

    /**
     * {@inheritDoc}.<br><br>Specific implementation for loading level headers.
     */
    @Override
    public final Object parseAttributes(String tag, Attributes attrs) {
        String name = attrs.getValue("name");
        String description = attrs.getValue("description");
        String fileLevel = GameData.expandDirs(attrs.getValue("fileLevel"));

        return new Level2(name, description, fileLevel);
    }

    @Override
    public final Object build(Object o, Pair[] attrs) {
        // With no children, map stays null.
        if (attrs != null && attrs.length > 0) {
            ((Level2) o).map = (Rule) attrs[0].second;
        }
        return o;
    }
}
