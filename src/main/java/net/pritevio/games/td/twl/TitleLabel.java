/*
 * Label for InfoWindow's title that leaves every event unhandled and, each time its theme is
 * applied, stores the title font's line height in the owner's labelHeight, then requests a new
 * layout.
 */
package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;
import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.ThemeInfo;

class TitleLabel extends Label {

    private InfoWindow owner;

    TitleLabel(InfoWindow iWindow) {
        super();
        this.owner = iWindow;
    }

    @Override
    protected final boolean handleEvent(Event evt) {
        return false;
    }

    @Override
    protected final void applyTheme(ThemeInfo gui) {
        super.applyTheme(gui);
        // Remember the title height for the window layout
        owner.labelHeight = owner.title.getFont().getLineHeight();
        invalidateLayout();
    }

}
