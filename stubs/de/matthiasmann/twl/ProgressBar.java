// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * A bar with a value from 0 to 1 (-1: indeterminate) and an optional text.
 */
public class ProgressBar extends TextWidget {

    private float value;

    public float getValue() {
        return value;
    }

    /**
     * The value is kept within 0 and 1.
     */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(1f, value));
    }

    public void setIndeterminate() {
        value = -1f;
    }

    public void setText(String text) {
        setCharSequence(text);
    }

    // The short names under which part of the project calls the members above; each only hands on.
    public final void a(String text) { setText(text); }
}
