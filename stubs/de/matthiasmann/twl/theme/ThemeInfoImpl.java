// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.theme;

import java.util.HashMap;

import de.matthiasmann.twl.ParameterMap;
import de.matthiasmann.twl.ThemeInfo;
import de.matthiasmann.twl.renderer.Font;
import de.matthiasmann.twl.renderer.Image;

/**
 * A theme entry (or a map parameter) read by the ThemeManager.
 */
final class ThemeInfoImpl implements ThemeInfo {

    private final ThemeManager manager;
    final HashMap<String, Object> params = new HashMap<String, Object>();
    final HashMap<String, ThemeInfoImpl> children = new HashMap<String, ThemeInfoImpl>();

    ThemeInfoImpl(ThemeManager manager) {
        this.manager = manager;
    }

    public ThemeInfo getChildTheme(String theme) {
        ThemeInfo child = children.get(theme);
        return child != null ? child : manager.themes.get(theme);
    }

    public Font getFont(String name) {
        Font font = getParameterValue(name, false, Font.class);
        return font != null ? font : manager.defaultFont;
    }

    public Image getImage(String name) {
        return getParameterValue(name, false, Image.class);
    }

    public ParameterMap getParameterMap(String name) {
        ParameterMap map = getParameterValue(name, false, ParameterMap.class);
        return map != null ? map : new ThemeInfoImpl(manager);
    }

    public int getParameter(String name, int defaultValue) {
        Integer value = getParameterValue(name, false, Integer.class);
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Unlike TWL, which warns about a missing parameter when warnIfNotPresent is true, this stub
     * and the typed overload below ignore that flag.
     */
    public Object getParameterValue(String name, boolean warnIfNotPresent) {
        return params.get(name);
    }

    public <T> T getParameterValue(String name, boolean warnIfNotPresent, Class<T> clazz) {
        Object value = params.get(name);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }
}
