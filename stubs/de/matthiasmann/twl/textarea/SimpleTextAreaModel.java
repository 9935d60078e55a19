// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.textarea;

/**
 * A plain text.
 */
public class SimpleTextAreaModel implements TextAreaModel {

    private String text = "";

    public SimpleTextAreaModel() {
    }

    public void setText(String text) {
        this.text = text;
    }
}
