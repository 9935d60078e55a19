// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * A theme entry: its parameters and its child themes.
 */
public interface ThemeInfo extends ParameterMap {

    /**
     * @return the child theme of that name, else the top-level theme of that name, else null
     */
    ThemeInfo getChildTheme(String theme);
}
