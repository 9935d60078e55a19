/*
 * Holds a campaign's header (name, description and a Rule in map) and its levels. The levels are
 * parsed from an internal XML file on the first getLevels call and cached in levels. The second
 * constructor wraps one given level with an always-true rule, so a single level can run as a
 * campaign.
 */
package net.pritevio.games.towerdefense;

import java.io.IOException;

import com.badlogic.gdx.Gdx;
import net.pritevio.games.tda.GameData;

public final class Campaign {

    public int sortOrder;
    public final String name;
    public final String description;

    private final String levelsFile;

    public Rule map;

    public Level2[] levels;

    Campaign(String name, String description, String levelsFile) {
        this.name = name;
        this.description = description;
        this.levelsFile = levelsFile;
    }

    public Campaign(Level2 testLevel) {
        name = "Test campaign";
        description = "Test campaign";
        levelsFile = null;

        map = Rules.constant(true);

        levels = new Level2[1];
        levels[0] = testLevel;
    }

    /**
     * Returns the levels of this campaign, reading them from the levels file on first use.
     */
    public final Level2[] getLevels() {
        // A non-null array, set by the single-level constructor or by an earlier call, is returned
        // without reading the file again.
        if (levels != null) {
            return levels;
        }

        XmlReader2 xmlReader = new XmlReader2();
        xmlReader.setHandler(new HandlerSet(new ContentCategory[]{
                ContentCategory.arrayCategory,

                GameData.levelCategory,
                GameData.counterOperationCategory,
                GameData.preConditionCategory
        }));

        Object levels;
        try {
            // The file is read from internal assets, and an IOException is rethrown unchecked so
            // callers need no throws clause.
            levels = xmlReader.parseSource(Gdx.files.internal(levelsFile));
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }

        // The parse result must be an Object array whose elements are all Level2; it is copied
        // into a typed array, and a different element type throws ClassCastException.
        this.levels = new Level2[((Object[]) levels).length];
        for (int i = 0; i < this.levels.length; i++) {
            this.levels[i] = (Level2) ((Object[]) levels)[i];

        }

        return this.levels;
    }
}
