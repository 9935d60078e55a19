// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.renderer;

/**
 * A font loaded by the renderer for a fontDef of the theme. Only its metrics are used here.
 */
public interface Font {

    int getLineHeight();

    int computeTextWidth(CharSequence str, int start, int end);
}
