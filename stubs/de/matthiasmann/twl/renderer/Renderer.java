// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.renderer;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * What the theme manager needs from the renderer: textures for the theme's images and fonts for its
 * fontDefs, and what the GUI's draw needs: the start and the end of a frame's drawing. The stand-in
 * draws nothing itself.
 */
public interface Renderer {

    /**
     * Called by GUI.draw before the widgets paint.
     *
     * @return true if the GUI may draw; endRendering is then called once it is done
     */
    boolean startRendering();

    /**
     * Ends the frame's drawing that startRendering began.
     */
    void endRendering();

    Texture loadTexture(URL url, String format, String filter) throws IOException;

    /**
     * @param parameter the attributes of the fontDef element (filename, color, ...)
     */
    Font loadFont(URL url, Map<String, String> parameter) throws IOException;
}
