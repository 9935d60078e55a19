// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * Only its listener interface is used here.
 */
public class DraggableButton extends Button {

    public interface DragListener {

        void dragStarted();

        void dragged(int deltaX, int deltaY);
    }
}
