// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.model;

/**
 * The state of a button and the callbacks of its action.
 */
public interface ButtonModel {

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isPressed();

    void setPressed(boolean pressed);

    void setArmed(boolean armed);

    void setHover(boolean hover);

    void setEnabled(boolean enabled);

    void addActionCallback(Runnable callback);

    void removeActionCallback(Runnable callback);

    /**
     * Runs the action callbacks, as a click does, without changing the state.
     */
    void fireActionCallback();

    /**
     * The callback runs after every change of the state (hover, pressed, armed, ...).
     */
    void addStateCallback(Runnable callback);
}
