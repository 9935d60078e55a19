/*
 * Turns a position element into a HashMap with the keys position (an int array holding x and y),
 * base and turret. base and turret stay null when those attributes are absent.
 */
package net.pritevio.games.towerdefense;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Reads a position with its base and turret into a map.
 */
public final class PositionElementHandler extends ContentCategory {

    public PositionElementHandler(String element) {
        super(element);
    }

    @Override
    public final Object parseAttributes(String tag, Attributes atts) {

        String x = atts.getValue("x");
        String y = atts.getValue("y");
        String base = atts.getValue("base");
        String turret = atts.getValue("turret");

        int[] pos = new int[2];
        // x and y must be integer strings; a missing or decimal value throws
        // NumberFormatException.
        pos[0] = Integer.parseInt(x);
        pos[1] = Integer.parseInt(y);

        HashMap h = new HashMap();
        h.put("position", pos);
        h.put("base", base);
        h.put("turret", turret);

        return h;
    }
}
