package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Label;

class TitleLabel extends Label {

    private InfoWindow owner;

    TitleLabel(InfoWindow iWindow) {
        super();
        this.owner = iWindow;
    }

    @Override
    protected final boolean a(de.matthiasmann.twl.p evt) {
        return false;
    }

    @Override
    protected final void a(de.matthiasmann.twl.ak gui) {
        super.a(gui);
        // Remember the title height for the window layout
        owner.labelHeight = owner.title.u().a();
        d_();
    }

}
