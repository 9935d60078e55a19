// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * A mouse event, filled by the GUI and handed to Widget.handleEvent. Coordinates are absolute.
 */
public final class Event {

    public enum Type {
        MOUSE_ENTERED,
        MOUSE_MOVED,
        MOUSE_BTNDOWN,
        MOUSE_BTNUP,
        MOUSE_DRAGGED,
        MOUSE_EXITED,
        MOUSE_WHEEL
    }

    final Type type;
    final int mouseX, mouseY;
    /** Set while the pressed button has moved more than a few pixels since the press. */
    final boolean dragEvent;
    /** Wheel steps of a MOUSE_WHEEL event; negative turns the content toward its end. */
    final int wheelDelta;

    Event(Type type, int mouseX, int mouseY, boolean dragEvent) {
        this(type, mouseX, mouseY, dragEvent, 0);
    }

    Event(Type type, int mouseX, int mouseY, boolean dragEvent, int wheelDelta) {
        this.type = type;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        this.dragEvent = dragEvent;
        this.wheelDelta = wheelDelta;
    }

    public Type getType() {
        return type;
    }

    public boolean isMouseEvent() {
        return true;
    }

    /**
     * True for MOUSE_DRAGGED and for the MOUSE_BTNUP that ends a drag.
     */
    public boolean isMouseDragEvent() {
        return type == Type.MOUSE_DRAGGED || (type == Type.MOUSE_BTNUP && dragEvent);
    }

    public int getMouseX() {
        return mouseX;
    }

    public int getMouseY() {
        return mouseY;
    }

    public int getMouseWheelDelta() {
        return wheelDelta;
    }
}
