// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.renderer;

import de.matthiasmann.twl.Color;

/**
 * An image handed out by the theme. The stand-in never draws; the renderer's images do.
 */
public interface Image {

    int getWidth();

    int getHeight();

    void draw(AnimationState as, int x, int y, int width, int height);

    Image createTintedVersion(Color color);
}
