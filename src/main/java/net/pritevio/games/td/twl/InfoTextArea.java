/*
 * Text area that asks for a fresh layout each time a theme is applied to it, right after the base
 * class has applied that theme.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.TextArea;

import de.matthiasmann.twl.textarea.TextAreaModel;
import de.matthiasmann.twl.ThemeInfo;

class InfoTextArea extends TextArea {

    InfoTextArea(TextAreaModel achievementClickAction) {
        super(achievementClickAction);
    }

    @Override
    protected final void applyTheme(ThemeInfo gui) {
        super.applyTheme(gui);
        // Relayout after the theme is applied
        invalidateLayout();
    }

}
