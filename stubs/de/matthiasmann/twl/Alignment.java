// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * Where a child sits in the space it is given: hpos and vpos are 0 (left/top), 1 (centre) or 2
 * (right/bottom).
 */
public enum Alignment {
    TOPLEFT(0, 0),
    TOP(1, 0);

    final int hpos, vpos;

    Alignment(int hpos, int vpos) {
        this.hpos = hpos;
        this.vpos = vpos;
    }
}
