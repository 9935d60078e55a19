/*
 * Maps four behavior element tags onto constants of four enums, AttackShape, FireMode,
 * FiringStrategy and EnemyKind. The constant's name is read from the element's value attribute,
 * and matches admits exactly those four tags.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

/**
 * Reads behavior enum values from XML elements.
 */
public final class BehaviorElementHandler extends ContentCategory {

    public BehaviorElementHandler(String namespace) {
        super(namespace);
    }

    @Override
    public final Object parseAttributes(String tag, Attributes attrs) {
        // Stays null for any tag outside the four names that matches accepts.
        Enum v = null;
        if (tag.equals("ImpactBehavior")) {
            // valueOf needs the value attribute to spell a constant exactly, case included; an
            // unknown name throws IllegalArgumentException and a missing attribute throws
            // NullPointerException.
            v = AttackShape.valueOf(attrs.getValue("value"));
        } else if (tag.equals("BulletBehavior")) {
            v = FireMode.valueOf(attrs.getValue("value"));
        } else if (tag.equals("TrackingBehavior")) {
            v = FiringStrategy.valueOf(attrs.getValue("value"));
        } else if (tag.equals("MovementBehavior")) {
            v = EnemyKind.valueOf(attrs.getValue("value"));
        }
        return v;
    }

    @Override
    public final boolean matches(String tag) {
        return tag.equals("ImpactBehavior")
                || tag.equals("BulletBehavior")
                || tag.equals("TrackingBehavior")
                || tag.equals("MovementBehavior");
    }
}
