// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import de.matthiasmann.twl.renderer.Font;
import de.matthiasmann.twl.renderer.Image;

/**
 * The named parameters of a theme entry (the param elements of the theme file).
 */
public interface ParameterMap {

    /**
     * @return the font parameter, or the theme's default font when there is none
     */
    Font getFont(String name);

    Image getImage(String name);

    /**
     * @return the map parameter; an empty map when there is none
     */
    ParameterMap getParameterMap(String name);

    int getParameter(String name, int defaultValue);

    Object getParameterValue(String name, boolean warnIfNotPresent);

    /**
     * @return the value if it is of the given class, else null
     */
    <T> T getParameterValue(String name, boolean warnIfNotPresent, Class<T> clazz);
}
