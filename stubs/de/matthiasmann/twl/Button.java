// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import de.matthiasmann.twl.model.ButtonModel;
import de.matthiasmann.twl.model.SimpleButtonModel;
import de.matthiasmann.twl.renderer.AnimationState.StateKey;

/**
 * A button: pressing it arms its model, releasing it while armed runs the model's action
 * (the callbacks). Leaving it with the mouse disarms it.
 */
public class Button extends TextWidget {

    public static final StateKey STATE_SELECTED = StateKey.get("selected");

    private ButtonModel model;

    public Button() {
        this(new SimpleButtonModel());
    }

    public Button(ButtonModel model) {
        if (model == null)
            throw new NullPointerException("model");
        this.model = model;
    }

    public Button(String text) {
        this();
        setText(text);
    }

    public ButtonModel getModel() {
        return model;
    }

    /**
     * The new model starts without the old one's callbacks.
     */
    public void setModel(ButtonModel model) {
        if (model == null)
            throw new NullPointerException("model");
        this.model = model;
    }

    public void addCallback(Runnable callback) {
        model.addActionCallback(callback);
    }

    public void removeCallback(Runnable callback) {
        model.removeActionCallback(callback);
    }

    public String getText() {
        return getCharSequence().toString();
    }

    public void setText(String text) {
        setCharSequence(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        model.setEnabled(enabled);
    }

    /**
     * Uses every mouse event but the wheel. A press arms before it presses, so a model that acts on
     * the press sees it armed.
     */
    @Override
    protected boolean handleEvent(Event evt) {
        switch (evt.getType()) {
        case MOUSE_ENTERED:
            model.setArmed(model.isPressed());
            model.setHover(true);
            break;
        case MOUSE_EXITED:
            model.setArmed(false);
            model.setHover(false);
            break;
        case MOUSE_BTNDOWN:
            model.setArmed(true);
            model.setPressed(true);
            break;
        case MOUSE_BTNUP:
            model.setPressed(false);
            model.setArmed(false);
            break;
        case MOUSE_WHEEL:
            return false;
        default:
            break;
        }
        return true;
    }

    // The short names under which part of the project calls the members above; each only hands on.
    public final void a(String text) { setText(text); }
    public final void a(Runnable callback) { addCallback(callback); }
}
