// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import de.matthiasmann.twl.renderer.Font;

/**
 * A widget that shows a text in a font; its preferred size is the text's size.
 */
public class TextWidget extends Widget {

    private Font font;
    private CharSequence text = "";
    private Alignment alignment = Alignment.TOPLEFT;

    public TextWidget() {
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        invalidateLayout();
    }

    CharSequence getCharSequence() {
        return text;
    }

    protected void setCharSequence(CharSequence text) {
        this.text = text != null ? text : "";
        invalidateLayout();
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Takes the "font" parameter (or the theme's default font).
     */
    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        setFont(themeInfo.getFont("font"));
    }

    /**
     * The width of the widest line.
     */
    @Override
    public int getPreferredInnerWidth() {
        int widest = 0;
        if (font != null) {
            int start = 0;
            for (int i = 0; i <= text.length(); i++) {
                if (i == text.length() || text.charAt(i) == '\n') {
                    widest = Math.max(widest, font.computeTextWidth(text, start, i));
                    start = i + 1;
                }
            }
        }
        return widest;
    }

    /**
     * One line height per line.
     */
    @Override
    public int getPreferredInnerHeight() {
        if (font == null)
            return 0;
        int lines = 1;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == '\n')
                lines++;
        return lines * font.getLineHeight();
    }
}
