// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.model;

/**
 * A boolean value kept outside the button.
 */
public interface BooleanModel {

    boolean getValue();

    void setValue(boolean value);
}
