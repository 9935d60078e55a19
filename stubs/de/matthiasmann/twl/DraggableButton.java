// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * A button that tells its listener how far the mouse has moved since the press.
 */
public class DraggableButton extends Button {

    public interface DragListener {

        void dragStarted();

        void dragged(int deltaX, int deltaY);
    }

    private DragListener listener;
    private int dragStartX, dragStartY;

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean handleEvent(Event evt) {
        if (listener != null) {
            if (evt.getType() == Event.Type.MOUSE_BTNDOWN) {
                dragStartX = evt.getMouseX();
                dragStartY = evt.getMouseY();
                listener.dragStarted();
            } else if (evt.getType() == Event.Type.MOUSE_DRAGGED)
                listener.dragged(evt.getMouseX() - dragStartX, evt.getMouseY() - dragStartY);
        }
        return super.handleEvent(evt);
    }
}
