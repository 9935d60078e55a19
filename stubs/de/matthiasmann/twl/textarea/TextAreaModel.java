// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.textarea;

/**
 * The text a TextArea shows.
 */
public interface TextAreaModel {
}
