// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.textarea;

/**
 * A text given as HTML. It is only kept, not parsed.
 */
public class HTMLTextAreaModel implements TextAreaModel {

    private String html = "";

    public HTMLTextAreaModel() {
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
