// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.renderer;

import de.matthiasmann.twl.Color;

/**
 * A texture loaded by the renderer; the theme cuts its images out of it.
 */
public interface Texture extends Resource {

    int getWidth();

    int getHeight();

    Image getImage(int x, int y, int width, int height, Color tint, boolean tiled);
}
