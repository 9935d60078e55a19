/*
 * Converts effect XML elements into effect operations. ADD, MULT and SET each become an operation
 * built from the target and value attributes. ADD_EFFECT passes name, lifeSpan and strength, plus
 * the values of any further attributes as extra data. MODIFY_EFFECT takes two steps:
 * parseAttributes returns only the target string, and build later combines it with the element's
 * child values into a MODIFY_EFFECT operation.
 */
package net.pritevio.games.towerdefense;

import org.xml.sax.Attributes;

/**
 * Reads effect operations from XML elements.
 */
public final class EffectElementHandler extends ContentCategory {

    public EffectElementHandler(String name) {
        super(name);
    }

    /**
     * {@inheritDoc}.
     * <br><br><b>
     * Defined categories:</b><ul>
     * <li>ADD
     * <li>MULT
     * <li>SET
     * <li>MODIFY_EFFECT
     * <li>ADD_EFFECT
     * </ul>
     */
    @Override
    public final Object parseAttributes(String tag, Attributes atts) {
        Object o = null;
        if (tag.equals("ADD")) {
            o = EffectOperator.ADD.create(atts.getValue("target"), atts.getValue("value"));
        } else if (tag.equals("MULT")) {
            o = EffectOperator.MULT.create(atts.getValue("target"), atts.getValue("value"));
        } else if (tag.equals("SET")) {
            o = EffectOperator.SET.create(atts.getValue("target"), atts.getValue("value"));
        } else if (tag.equals("MODIFY_EFFECT")) {
            o = atts.getValue("target");
        } else if (tag.equals("ADD_EFFECT")) {
            if (atts.getLength() > 3) { // we assume three always need to be set (name, lifeSpan, strength).
                // The array gets one slot per attribute beyond the basic three. For example,
                // attributes name, lifeSpan, strength, radius and color give two slots, filled in
                // document order with the values of radius and then color.
                Object[] userData = new Object[atts.getLength() - 3];
                String localName;
                int index = 0;
                for (int i = 0; i < atts.getLength(); i++) {
                    // The qualified name is used, falling back to the local name when the parser
                    // reports none, so the check below works with or without namespace processing.
                    localName = atts.getQName(i);
                    if (localName.equals("")) {
                        localName = atts.getLocalName(i);
                    }

                    // add anything that is not the basic attributes
                    if (!localName.equals("name") && !localName.equals("lifeSpan") && !localName.equals("strength")) {
                        userData[index] = atts.getValue(i);
                        index ++;
                    }
                }
                o = EffectOperator.ADD_EFFECT.create(atts.getValue("name"), atts.getValue("lifeSpan"), atts.getValue("strength"), userData);
            } else {
                o = EffectOperator.ADD_EFFECT.create(atts.getValue("name"), atts.getValue("lifeSpan"), atts.getValue("strength"));
            }
        } else {
            // Any tag that matches rejects fails here with an exception rather than returning
            // null.
            throw new RuntimeException("cannot handle " + tag);
        }
        return o;
    }

    @Override
    public final boolean matches(String tag) {
        return tag.equals("ADD")
                || tag.equals("MULT")
                || tag.equals("SET")
                || tag.equals("MODIFY_EFFECT")
                || tag.equals("ADD_EFFECT");
    }

    @Override
    public final Object build(Object o, Pair[] attrs) {
        // Only the MODIFY_EFFECT target reaches build as a String; the operations from the other
        // tags are returned unchanged. The child values are passed in the order they appear in
        // attrs.
        if (o instanceof String) {
            Object[] args = new Object[attrs.length];

            for (int i = 0; i < attrs.length; i++) {
                args[i] = attrs[i].second;
            }

            o = EffectOperator.MODIFY_EFFECT.create(o, args);
        }
        return o;
    }
}
