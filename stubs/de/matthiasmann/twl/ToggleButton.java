// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import de.matthiasmann.twl.model.ToggleButtonModel;

/**
 * A button whose click flips its model's selected state before the callbacks run.
 */
public class ToggleButton extends Button {

    public ToggleButton() {
        super(new ToggleButtonModel());
    }

    public ToggleButton(String text) {
        this();
        setText(text);
    }
}
