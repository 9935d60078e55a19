/*
 * Builds a Campaign from a campaign XML element's name, description and level file path. Both file
 * paths pass through GameData.expandDirs. build then stores the element's first child value as the
 * campaign's Rule, when there is one.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import net.pritevio.games.tda.GameData;

/**
 * Reads campaign headers from XML elements.
 */
public final class CampaignElementHandler extends ContentCategory {

    public CampaignElementHandler(String namespace) {
        super(namespace);
    }

    @Override
    public final Object parseAttributes(String tag, Attributes attrs) {
        String name = attrs.getValue("name");
        String description = attrs.getValue("description");
        String filename = GameData.expandDirs(attrs.getValue("fileLevels"));
        String iconFile = GameData.expandDirs(attrs.getValue("fileIcon"));

        FileHandle iconSrc = Gdx.files.internal(iconFile);
        // The icon is loaded into a Pixmap and disposed at once, and only when the file exists, so
        // a missing icon does not stop the campaign from loading.
        if (iconSrc.exists()) {
            new Pixmap(iconSrc).dispose();
        }

        return new Campaign(name, description, filename);
    }

    @Override
    public final Object build(Object o, Pair[] attrs) {
        // With no children, map stays null.
        if (attrs != null && attrs.length > 0) {
            ((Campaign) o).map = (Rule) attrs[0].second;
        }
        return o;
    }
}
