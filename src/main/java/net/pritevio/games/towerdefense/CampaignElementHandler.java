package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

/**
 * Reads campaign headers from XML elements.
 */
final class CampaignElementHandler extends DataCategory {

    CampaignElementHandler(String namespace) {
        super(namespace);
    }

    @Override
    public final Object create(String tag, Attributes attrs) {
        String name = attrs.getValue("name");
        String description = attrs.getValue("description");
        String filename = CostTable.expandDirs(attrs.getValue("fileLevels"));
        String iconFile = CostTable.expandDirs(attrs.getValue("fileIcon"));

        // The icon is optional. An Alignment is built only when the source exists, and it is not
        // kept.
        AssetSource iconSrc = com.google.android.apps.analytics.a.e.b(iconFile);
        if (iconSrc.exists()) {
            new Alignment(iconSrc);
        }

        return new Campaign(name, description, filename);
    }

    /**
     * The first child result, if there is one, becomes the campaign's map rule. Any further
     * children are ignored.
     */
    @Override
    public final Object complete(Object o, Pair[] attrs) {
        if (attrs != null && attrs.length > 0) {
            ((Campaign) o).map = (Rule) attrs[0].second;
        }
        return o;
    }
}
