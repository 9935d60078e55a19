package net.pritevio.games.td.twl;

import de.matthiasmann.twl.TextArea;

import net.pritevio.games.towerdefense.AchievementClickAction;

class InfoTextArea extends TextArea {

    /**
     * InfoWindow passes a TextContent here and later casts textArea.o() back to TextContent.
     */
    InfoTextArea(AchievementClickAction achievementClickAction) {
        super(achievementClickAction);
    }

    @Override
    protected final void a(de.matthiasmann.twl.ak gui) {
        super.a(gui);
        // Relayout after the theme is applied
        d_();
    }

}
