// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import java.util.ArrayList;
import java.util.Locale;

import de.matthiasmann.twl.renderer.Image;
import de.matthiasmann.twl.theme.ThemeManager;
import de.matthiasmann.twl.utils.TintAnimator;

/**
 * A node of the widget tree. Positions are absolute (screen pixels, y down): moving a widget moves
 * all its children with it. Nothing is drawn; the paint hooks only run once a frame.
 */
public class Widget {

    private Widget parent;
    private final ArrayList<Widget> children = new ArrayList<Widget>();
    /** Set while the widget is in a GUI's tree. */
    GUI gui;

    private int posX, posY, width, height;
    private short borderTop, borderLeft, borderBottom, borderRight;
    private int minWidth, minHeight, maxWidth, maxHeight;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean layoutInvalid = true;

    private String theme;
    /** The theme entry the children look their themes up in; null means the top level. */
    private ThemeInfo themeContext;

    private Image background, overlay;
    private TintAnimator tintAnimator;
    private AnimationState animationState;

    /**
     * The theme name starts as the lower-case class name (an anonymous class takes its
     * superclass's).
     */
    public Widget() {
        String name = "";
        for (Class<?> c = getClass(); name.length() == 0 && c != null; c = c.getSuperclass())
            name = c.getSimpleName().toLowerCase(Locale.ENGLISH);
        this.theme = name;
    }

    // --- TREE ---

    public Widget getParent() {
        return parent;
    }

    public GUI getGUI() {
        return gui;
    }

    public int getNumChildren() {
        return children.size();
    }

    public Widget getChild(int index) {
        return children.get(index);
    }

    public int getChildIndex(Widget child) {
        return children.indexOf(child);
    }

    public void add(Widget child) {
        insertChild(child, children.size());
    }

    /**
     * The child's position counts from this widget's inner corner until it is added, so it is
     * moved by that much. In a GUI it gets its theme, then afterAddToGUI.
     */
    public void insertChild(Widget child, int index) {
        if (child.parent != null)
            throw new IllegalArgumentException("child widget already in tree");
        children.add(index, child);
        child.parent = this;
        child.moveBy(getInnerX(), getInnerY());
        if (gui != null) {
            if (gui.themeManager != null)
                child.applyThemeTree(gui.themeManager, themeContext);
            child.setGUI(gui);
            child.addToGUI(gui);
        }
        invalidateLayout();
    }

    public boolean removeChild(Widget child) {
        if (child.parent != this)
            return false;
        if (gui != null) {
            child.removeFromGUI(gui);
            child.setGUI(null);
        }
        children.remove(child);
        child.parent = null;
        child.moveBy(-getInnerX(), -getInnerY());
        invalidateLayout();
        return true;
    }

    public void removeAllChildren() {
        while (!children.isEmpty())
            removeChild(children.get(children.size() - 1));
    }

    private void setGUI(GUI gui) {
        this.gui = gui;
        for (int i = 0; i < children.size(); i++)
            children.get(i).setGUI(gui);
    }

    private void addToGUI(GUI gui) {
        afterAddToGUI(gui);
        for (int i = 0; i < children.size(); i++)
            children.get(i).addToGUI(gui);
    }

    private void removeFromGUI(GUI gui) {
        for (int i = children.size(); i-- > 0;)
            children.get(i).removeFromGUI(gui);
        beforeRemoveFromGUI(gui);
    }

    /**
     * Called when this widget (or an ancestor) was added to a GUI; getGUI() is already set.
     */
    protected void afterAddToGUI(GUI gui) {
    }

    /**
     * Called before this widget (or an ancestor) leaves the GUI; getGUI() is still set.
     */
    protected void beforeRemoveFromGUI(GUI gui) {
    }

    // --- GEOMETRY ---

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRight() {
        return posX + width;
    }

    public int getBottom() {
        return posY + height;
    }

    public int getInnerX() {
        return posX + borderLeft;
    }

    public int getInnerY() {
        return posY + borderTop;
    }

    public int getInnerWidth() {
        return Math.max(0, width - borderLeft - borderRight);
    }

    public int getInnerHeight() {
        return Math.max(0, height - borderTop - borderBottom);
    }

    public int getInnerRight() {
        return posX + width - borderRight;
    }

    public int getInnerBottom() {
        return posY + height - borderBottom;
    }

    /**
     * Moves this widget and all its children by the same amount.
     *
     * @return true if the position changed
     */
    public boolean setPosition(int x, int y) {
        if (x == posX && y == posY)
            return false;
        moveBy(x - posX, y - posY);
        return true;
    }

    private void moveBy(int dx, int dy) {
        if (dx == 0 && dy == 0)
            return;
        posX += dx;
        posY += dy;
        for (int i = 0; i < children.size(); i++)
            children.get(i).moveBy(dx, dy);
        positionChanged();
    }

    /**
     * Negative sizes count as 0.
     *
     * @return true if the size changed
     */
    public boolean setSize(int width, int height) {
        width = Math.max(0, width);
        height = Math.max(0, height);
        if (width == this.width && height == this.height)
            return false;
        this.width = width;
        this.height = height;
        sizeChanged();
        return true;
    }

    protected void positionChanged() {
    }

    protected void sizeChanged() {
        invalidateLayoutLocally();
    }

    public short getBorderTop() {
        return borderTop;
    }

    public short getBorderLeft() {
        return borderLeft;
    }

    public short getBorderBottom() {
        return borderBottom;
    }

    public short getBorderRight() {
        return borderRight;
    }

    public void setBorderSize(int top, int left, int bottom, int right) {
        borderTop = (short) top;
        borderLeft = (short) left;
        borderBottom = (short) bottom;
        borderRight = (short) right;
        invalidateLayout();
    }

    public void setMinSize(int width, int height) {
        minWidth = Math.max(0, width);
        minHeight = Math.max(0, height);
    }

    /**
     * 0 means no limit.
     */
    public void setMaxSize(int width, int height) {
        maxWidth = Math.max(0, width);
        maxHeight = Math.max(0, height);
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * By default the extent of the children, measured from the inner corner.
     */
    public int getPreferredInnerWidth() {
        int right = getInnerX();
        for (int i = 0; i < children.size(); i++)
            right = Math.max(right, children.get(i).getRight());
        return right - getInnerX();
    }

    public int getPreferredInnerHeight() {
        int bottom = getInnerY();
        for (int i = 0; i < children.size(); i++)
            bottom = Math.max(bottom, children.get(i).getBottom());
        return bottom - getInnerY();
    }

    /**
     * Inner width plus border, at least the background's width, within the min and max size.
     */
    public int getPreferredWidth() {
        int w = borderLeft + borderRight + getPreferredInnerWidth();
        if (background != null)
            w = Math.max(w, background.getWidth());
        return clamp(Math.max(minWidth, borderLeft + borderRight), w, maxWidth);
    }

    public int getPreferredHeight() {
        int h = borderTop + borderBottom + getPreferredInnerHeight();
        if (background != null)
            h = Math.max(h, background.getHeight());
        return clamp(Math.max(minHeight, borderTop + borderBottom), h, maxHeight);
    }

    private static int clamp(int min, int preferred, int max) {
        if (max > 0)
            preferred = Math.min(preferred, max);
        return Math.max(min, preferred);
    }

    /**
     * Sets the preferred size and lays the widget out at once.
     */
    public void adjustSize() {
        setSize(getPreferredWidth(), getPreferredHeight());
        validateLayout();
    }

    // --- LAYOUT ---

    /**
     * Marks this widget and its ancestors for layout() on the next validateLayout().
     */
    public void invalidateLayout() {
        for (Widget w = this; w != null; w = w.parent)
            w.layoutInvalid = true;
    }

    /**
     * Marks only this widget for layout().
     */
    public void invalidateLayoutLocally() {
        layoutInvalid = true;
    }

    /**
     * Runs layout() where it was asked for, parents before children. Requests made by a widget's
     * own layout() are dropped.
     */
    public void validateLayout() {
        if (layoutInvalid) {
            layout();
            layoutInvalid = false;
        }
        for (int i = 0; i < children.size(); i++)
            children.get(i).validateLayout();
    }

    protected void layout() {
    }

    /**
     * Places and sizes every child over this widget's inner area.
     */
    protected void layoutChildrenFullInnerArea() {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setPosition(getInnerX(), getInnerY());
            children.get(i).setSize(getInnerWidth(), getInnerHeight());
        }
    }

    // --- STATE ---

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public AnimationState getAnimationState() {
        if (animationState == null)
            animationState = new AnimationState();
        return animationState;
    }

    public TintAnimator getTintAnimator() {
        return tintAnimator;
    }

    public void setTintAnimator(TintAnimator tintAnimator) {
        this.tintAnimator = tintAnimator;
    }

    public Image getBackground() {
        return background;
    }

    public void setBackground(Image background) {
        this.background = background;
    }

    public void setOverlay(Image overlay) {
        this.overlay = overlay;
    }

    // --- THEME ---

    public String getTheme() {
        return theme;
    }

    /**
     * Only stores the name; reapplyTheme() applies it.
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Applies the GUI's theme again to this widget and its children (nothing while not in a themed
     * GUI).
     */
    public void reapplyTheme() {
        if (gui != null && gui.themeManager != null)
            applyThemeTree(gui.themeManager, parent != null ? parent.themeContext : null);
    }

    /**
     * An empty theme name takes no theme and lets the children look theirs up where this widget
     * would; "/name" is looked up at the top level, any other name as a child of the parent's
     * theme. A name that is not found is skipped.
     */
    void applyThemeTree(ThemeManager themeManager, ThemeInfo context) {
        themeContext = context;
        if (theme.length() > 0) {
            if (theme.startsWith("/"))
                themeContext = themeManager.findThemeInfo(theme.substring(1));
            else if (context != null)
                themeContext = context.getChildTheme(theme);
            else
                themeContext = themeManager.findThemeInfo(theme);
            if (themeContext != null)
                applyTheme(themeContext);
        }
        for (int i = 0; i < children.size(); i++)
            children.get(i).applyThemeTree(themeManager, themeContext);
    }

    /**
     * Takes background, overlay, border and min/max size from the theme entry.
     */
    protected void applyTheme(ThemeInfo themeInfo) {
        applyThemeBackground(themeInfo);
        int[] border = themeInfo.getParameterValue("border", false, int[].class);
        if (border != null)
            setBorderSize(border[0], border[1], border[2], border[3]);
        else
            setBorderSize(0, 0, 0, 0);
        setMinSize(themeInfo.getParameter("minWidth", 0), themeInfo.getParameter("minHeight", 0));
        setMaxSize(themeInfo.getParameter("maxWidth", 0), themeInfo.getParameter("maxHeight", 0));
    }

    protected void applyThemeBackground(ThemeInfo themeInfo) {
        setBackground(themeInfo.getImage("background"));
        setOverlay(themeInfo.getImage("overlay"));
    }

    // --- EVENTS ---

    /**
     * @return true if the event was used; false lets the parent have it
     */
    protected boolean handleEvent(Event evt) {
        return false;
    }

    public boolean isInside(int x, int y) {
        return x >= posX && y >= posY && x < posX + width && y < posY + height;
    }

    public boolean isMouseInside(Event evt) {
        return isInside(evt.getMouseX(), evt.getMouseY());
    }

    /**
     * The top-most visible, enabled child that contains the point, or null.
     */
    Widget getChildAt(int x, int y) {
        for (int i = children.size(); i-- > 0;) {
            Widget child = children.get(i);
            if (child.isVisible() && child.isEnabled() && child.isInside(x, y))
                return child;
        }
        return null;
    }

    /**
     * Offers the event to the children under the mouse, top-most first, until one uses it, then to
     * this widget.
     *
     * @return the widget that used it, or null
     */
    Widget routeMouseEvent(Event evt) {
        for (int i = children.size(); i-- > 0;) {
            Widget child = children.get(i);
            if (child.isVisible() && child.isEnabled() && child.isInside(evt.getMouseX(), evt.getMouseY())) {
                Widget target = child.routeMouseEvent(evt);
                if (target != null)
                    return target;
            }
        }
        return handleEvent(evt) ? this : null;
    }

    // --- FRAME ---

    /**
     * Called once a frame for visible widgets. By default runs paintWidget, then the visible
     * children.
     */
    protected void paint(GUI gui) {
        paintWidget(gui);
        for (int i = 0; i < children.size(); i++) {
            Widget child = children.get(i);
            if (child.isVisible())
                child.drawWidget(gui);
        }
    }

    protected void paintWidget(GUI gui) {
    }

    /**
     * Advances the tint animator, then paints.
     */
    void drawWidget(GUI gui) {
        if (tintAnimator != null)
            tintAnimator.update();
        paint(gui);
    }

    // The short names under which part of the project calls the members above; each only hands on.
    public final void g(Widget child) { add(child); }
    public final void b(boolean visible) { setVisible(visible); }
    public final void b(String theme) { setTheme(theme); }
    public final boolean a(int x, int y) { return setPosition(x, y); }
    public final boolean e(int width, int height) { return setSize(width, height); }
    public final int F() { return getWidth(); }
    public final int G() { return getHeight(); }
}
