// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.renderer;

/**
 * Something the renderer created and that has to be freed.
 */
public interface Resource {

    void destroy();
}
