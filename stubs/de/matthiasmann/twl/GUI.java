// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import java.util.ArrayList;

import de.matthiasmann.twl.renderer.Renderer;
import de.matthiasmann.twl.theme.ThemeManager;

/**
 * The top of the widget tree: holds the root pane, the theme, the clock and the timers, and hands
 * the mouse input to the widgets. The owner calls, each frame, updateTime, updateTimers,
 * invokeRunables, validateLayout and draw.
 */
public class GUI extends Widget {

    /** How far (in pixels) the mouse moves with a button down before it counts as a drag. */
    private static final int DRAG_DISTANCE = 3;

    private final Widget rootPane;
    private final Renderer renderer;
    ThemeManager themeManager;

    final ArrayList<Timer> activeTimers = new ArrayList<Timer>();
    private long currentTime = -1;
    private int deltaTime;

    private int mouseX, mouseY;
    /** The widget the mouse is over (while a button is down: the pressed widget, if inside). */
    private Widget hoverWidget;
    /** The widget that took the last button press, until the release. */
    private Widget pressWidget;
    private int pressX, pressY;
    private boolean dragActive;

    public GUI(Widget rootPane, Renderer renderer) {
        this.rootPane = rootPane;
        this.renderer = renderer;
        setTheme("");
        this.gui = this;
        add(rootPane);
    }

    public Widget getRootPane() {
        return rootPane;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /**
     * Applies the theme to the whole tree; widgets added later get it when they are added.
     */
    public void applyTheme(ThemeManager themeManager) {
        this.themeManager = themeManager;
        reapplyTheme();
    }

    /**
     * The root pane fills the GUI.
     */
    @Override
    protected void layout() {
        rootPane.setPosition(getInnerX(), getInnerY());
        rootPane.setSize(getInnerWidth(), getInnerHeight());
    }

    // --- TIME ---

    public void updateTime() {
        long now = System.nanoTime() / 1000000L;
        deltaTime = currentTime < 0 ? 0 : (int) Math.max(0, now - currentTime);
        currentTime = now;
    }

    /**
     * @return the time of the last updateTime() in milliseconds
     */
    public long getCurrentTime() {
        return Math.max(0, currentTime);
    }

    /**
     * @return milliseconds between the last two updateTime() calls
     */
    public int getCurrentDeltaTime() {
        return deltaTime;
    }

    public Timer createTimer() {
        return new Timer(this);
    }

    /**
     * Advances every started timer by the last delta time.
     */
    public void updateTimers() {
        Timer[] timers = activeTimers.toArray(new Timer[activeTimers.size()]);
        for (int i = 0; i < timers.length; i++)
            timers[i].tick(deltaTime);
    }

    /**
     * Nothing is queued for later in this stand-in.
     */
    public void invokeRunables() {
    }

    /**
     * Advances the tint animators and runs the paint hooks of the visible widgets, between the
     * renderer's startRendering and endRendering. Nothing is drawn by the stand-in itself.
     */
    public void draw() {
        if (isVisible() && renderer.startRendering()) {
            try {
                drawWidget(this);
            } finally {
                renderer.endRendering();
            }
        }
    }

    /**
     * There is no mouse cursor in this stand-in.
     */
    public void setCursor() {
    }

    // --- INPUT ---

    /**
     * No widget takes keys.
     */
    public boolean handleKey(int keyCode, char keyChar, boolean pressed) {
        return false;
    }

    /**
     * A change of position (or button -1) is a move: MOUSE_DRAGGED to the pressed widget once the
     * mouse has moved more than 3 pixels from the press, else MOUSE_MOVED to the widget under the
     * mouse. Then button presses and releases: MOUSE_BTNDOWN goes to the top-most widget under the
     * mouse and up its parents until one uses it; that widget gets the MOUSE_BTNUP.
     *
     * @return true if a widget used the event (a press, release or move)
     */
    public boolean handleMouse(int x, int y, int button, boolean pressed) {
        boolean handled = false;
        if (button < 0 || x != mouseX || y != mouseY) {
            mouseX = x;
            mouseY = y;
            handled = mouseMoved();
        }
        if (button >= 0)
            handled = pressed ? mousePressed() : mouseReleased();
        return handled;
    }

    /**
     * @return true if a widget used it, or a button press is in progress
     */
    public boolean handleMouseWheel(int wheelDelta) {
        boolean handled = routeMouseEvent(new Event(Event.Type.MOUSE_WHEEL, mouseX, mouseY, false, wheelDelta)) != null;
        return handled || isPressActive();
    }

    /**
     * Forgets the pressed widget and the drag.
     */
    public void clearMouseState() {
        pressWidget = null;
        dragActive = false;
    }

    /**
     * Takes every widget out of the GUI (their beforeRemoveFromGUI hooks stop their timers) and
     * drops the timers still running.
     */
    public void destroy() {
        rootPane.removeAllChildren();
        activeTimers.clear();
    }

    private boolean isPressActive() {
        return pressWidget != null && pressWidget.getGUI() == this;
    }

    private boolean mouseMoved() {
        if (isPressActive()) {
            if (Math.abs(mouseX - pressX) > DRAG_DISTANCE || Math.abs(mouseY - pressY) > DRAG_DISTANCE)
                dragActive = true;
            setHoverWidget(pressWidget.isInside(mouseX, mouseY) ? pressWidget : null);
            if (dragActive)
                pressWidget.handleEvent(new Event(Event.Type.MOUSE_DRAGGED, mouseX, mouseY, true));
            return true;
        }
        setHoverWidget(getWidgetUnderMouse());
        return routeMouseEvent(new Event(Event.Type.MOUSE_MOVED, mouseX, mouseY, false)) != null;
    }

    private boolean mousePressed() {
        pressWidget = routeMouseEvent(new Event(Event.Type.MOUSE_BTNDOWN, mouseX, mouseY, false));
        pressX = mouseX;
        pressY = mouseY;
        dragActive = false;
        return pressWidget != null;
    }

    private boolean mouseReleased() {
        Event evt = new Event(Event.Type.MOUSE_BTNUP, mouseX, mouseY, dragActive);
        boolean handled;
        if (isPressActive()) {
            pressWidget.handleEvent(evt);
            handled = true;
        } else
            handled = routeMouseEvent(evt) != null;
        clearMouseState();
        setHoverWidget(getWidgetUnderMouse());
        return handled;
    }

    /**
     * The deepest widget under the mouse, by the same choice of children as the event routing.
     */
    private Widget getWidgetUnderMouse() {
        Widget w = this;
        for (Widget child = w.getChildAt(mouseX, mouseY); child != null; child = w.getChildAt(mouseX, mouseY))
            w = child;
        return w == this ? null : w;
    }

    /**
     * Sends MOUSE_EXITED to the old and MOUSE_ENTERED to the new hover widget.
     */
    private void setHoverWidget(Widget widget) {
        if (widget == hoverWidget)
            return;
        if (hoverWidget != null && hoverWidget.getGUI() == this)
            hoverWidget.handleEvent(new Event(Event.Type.MOUSE_EXITED, mouseX, mouseY, false));
        hoverWidget = widget;
        if (widget != null)
            widget.handleEvent(new Event(Event.Type.MOUSE_ENTERED, mouseX, mouseY, false));
    }
}
