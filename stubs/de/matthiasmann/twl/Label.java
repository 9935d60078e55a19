// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * A line of text. It takes the mouse events over it (except the wheel), so they don't reach what
 * lies below.
 */
public class Label extends TextWidget {

    public Label() {
    }

    public Label(String text) {
        setText(text);
    }

    public void setText(String text) {
        setCharSequence(text);
    }

    @Override
    protected boolean handleEvent(Event evt) {
        return evt.getType() != Event.Type.MOUSE_WHEEL;
    }

    // The short names under which part of the project calls the members above; each only hands on.
    public final void a(String text) { setText(text); }
}
