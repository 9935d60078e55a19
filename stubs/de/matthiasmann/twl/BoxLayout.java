// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * Stacks its children (hidden ones too) in a row or column at their preferred sizes, "spacing"
 * (theme parameter) apart, starting at the inner corner.
 */
public class BoxLayout extends Widget {

    public enum Direction {
        HORIZONTAL,
        VERTICAL
    }

    private Direction direction;
    private int spacing;
    private Alignment alignment = Alignment.TOP;

    public BoxLayout() {
        this(Direction.HORIZONTAL);
    }

    public BoxLayout(Direction direction) {
        this.direction = direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        invalidateLayout();
    }

    public int getSpacing() {
        return spacing;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
        spacing = themeInfo.getParameter("spacing", 0);
    }

    @Override
    public int getPreferredInnerWidth() {
        return measure(direction == Direction.HORIZONTAL, true);
    }

    @Override
    public int getPreferredInnerHeight() {
        return measure(direction == Direction.VERTICAL, false);
    }

    /**
     * Along the direction: the sum of the children's sizes and the spacings; across it: the largest.
     */
    private int measure(boolean along, boolean widths) {
        int size = 0;
        for (int i = 0; i < getNumChildren(); i++) {
            Widget child = getChild(i);
            int s = widths ? child.getPreferredWidth() : child.getPreferredHeight();
            size = along ? size + s + (i > 0 ? spacing : 0) : Math.max(size, s);
        }
        return size;
    }

    @Override
    protected void layout() {
        layout(this, spacing, alignment, direction == Direction.VERTICAL);
    }

    /**
     * Lays the children of any container out in a column, top to bottom.
     *
     * @param scroll not used by this stand-in
     */
    public static void layoutVertical(Widget container, int spacing, Alignment alignment, boolean scroll) {
        layout(container, spacing, alignment, true);
    }

    /**
     * Each child gets its preferred size (no more than the inner size across the direction) and is
     * placed across the direction by the alignment.
     */
    private static void layout(Widget container, int spacing, Alignment alignment, boolean vertical) {
        int x = container.getInnerX();
        int y = container.getInnerY();
        int innerWidth = container.getInnerWidth();
        int innerHeight = container.getInnerHeight();
        for (int i = 0; i < container.getNumChildren(); i++) {
            Widget child = container.getChild(i);
            int w = child.getPreferredWidth();
            int h = child.getPreferredHeight();
            if (vertical) {
                w = Math.min(w, innerWidth);
                child.setSize(w, h);
                child.setPosition(container.getInnerX() + (innerWidth - w) * alignment.hpos / 2, y);
                y += h + spacing;
            } else {
                h = Math.min(h, innerHeight);
                child.setSize(w, h);
                child.setPosition(x, container.getInnerY() + (innerHeight - h) * alignment.vpos / 2);
                x += w + spacing;
            }
        }
    }
}
