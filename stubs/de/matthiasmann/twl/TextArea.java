// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

import de.matthiasmann.twl.textarea.TextAreaModel;

/**
 * Shows the text of a model. No text layout is done here.
 */
public class TextArea extends Widget {

    private final TextAreaModel model;

    public TextArea(TextAreaModel model) {
        this.model = model;
    }

    public TextAreaModel getModel() {
        return model;
    }
}
