// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.model;

import java.util.ArrayList;

/**
 * Keeps the state as bits (hover 1, pressed 2, armed 4, disabled 8, selected 16). Releasing it
 * while armed and enabled runs the action.
 */
public class SimpleButtonModel implements ButtonModel {

    private static final int HOVER = 1, PRESSED = 2, ARMED = 4, DISABLED = 8, SELECTED = 16;

    private int state;
    private final ArrayList<Runnable> actionCallbacks = new ArrayList<Runnable>();
    private final ArrayList<Runnable> stateCallbacks = new ArrayList<Runnable>();

    public SimpleButtonModel() {
    }

    public boolean isSelected() {
        return (state & SELECTED) != 0;
    }

    public void setSelected(boolean selected) {
        setStateBit(SELECTED, selected);
        fireStateCallback();
    }

    public boolean isPressed() {
        return (state & PRESSED) != 0;
    }

    public void setPressed(boolean pressed) {
        if (pressed != isPressed()) {
            boolean fireAction = !pressed && isArmed() && isEnabled();
            setStateBit(PRESSED, pressed);
            fireStateCallback();
            if (fireAction)
                buttonAction();
        }
    }

    public boolean isArmed() {
        return (state & ARMED) != 0;
    }

    public void setArmed(boolean armed) {
        setStateBit(ARMED, armed);
        fireStateCallback();
    }

    public void setHover(boolean hover) {
        setStateBit(HOVER, hover);
        fireStateCallback();
    }

    public boolean isEnabled() {
        return (state & DISABLED) == 0;
    }

    public void setEnabled(boolean enabled) {
        setStateBit(DISABLED, !enabled);
        fireStateCallback();
    }

    public void addActionCallback(Runnable callback) {
        actionCallbacks.add(callback);
    }

    protected void buttonAction() {
        fireActionCallback();
    }

    /**
     * Runs the action callbacks in the order they were added.
     */
    public void fireActionCallback() {
        Runnable[] callbacks = actionCallbacks.toArray(new Runnable[actionCallbacks.size()]);
        for (int i = 0; i < callbacks.length; i++)
            callbacks[i].run();
    }

    public void removeActionCallback(Runnable callback) {
        actionCallbacks.remove(callback);
    }

    public void addStateCallback(Runnable callback) {
        stateCallbacks.add(callback);
    }

    /**
     * Runs the state callbacks in the order they were added.
     */
    protected void fireStateCallback() {
        Runnable[] callbacks = stateCallbacks.toArray(new Runnable[stateCallbacks.size()]);
        for (int i = 0; i < callbacks.length; i++)
            callbacks[i].run();
    }

    protected void setStateBit(int mask, boolean set) {
        if (set)
            state |= mask;
        else
            state &= ~mask;
    }
}
