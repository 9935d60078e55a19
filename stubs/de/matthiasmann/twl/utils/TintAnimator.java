// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl.utils;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Widget;

/**
 * Fades a widget's tint from its current color to another over some milliseconds. The GUI calls
 * update() each frame for the visible widgets that have one.
 */
public class TintAnimator {

    /**
     * The clock of a fade: resetTime() at its start, getTime() the milliseconds since.
     */
    public interface TimeSource {

        void resetTime();

        int getTime();
    }

    /**
     * Reads the clock of the GUI the widget is in; while it is in none, the time stands at 0.
     */
    public static class GUITimeSource implements TimeSource {

        private final Widget owner;
        private long startTime = -1;

        public GUITimeSource(Widget owner) {
            if (owner == null)
                throw new NullPointerException("owner");
            this.owner = owner;
        }

        public void resetTime() {
            GUI gui = owner.getGUI();
            startTime = gui != null ? gui.getCurrentTime() : -1;
        }

        public int getTime() {
            GUI gui = owner.getGUI();
            if (gui == null)
                return 0;
            if (startTime < 0)
                startTime = gui.getCurrentTime();
            return (int) (gui.getCurrentTime() - startTime);
        }
    }

    private final TimeSource timeSource;
    /** red, green, blue, alpha from 0 to 1 */
    private final float[] current = { 1f, 1f, 1f, 1f };
    private final float[] start = new float[4];
    private final float[] end = new float[4];
    private int fadeDuration;
    private boolean fadeActive;

    public TintAnimator(TimeSource timeSource) {
        if (timeSource == null)
            throw new NullPointerException("timeSource");
        this.timeSource = timeSource;
    }

    /**
     * Sets the color at once and ends a fade.
     */
    public void setColor(Color color) {
        current[0] = color.getRed() / 255f;
        current[1] = color.getGreen() / 255f;
        current[2] = color.getBlue() / 255f;
        current[3] = color.getAlpha() / 255f;
        fadeActive = false;
    }

    public void fadeTo(Color color, int fadeDuration) {
        startFade(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f,
                color.getAlpha() / 255f, fadeDuration);
    }

    /**
     * Fades the current color to transparent.
     */
    public void fadeToHide(int fadeDuration) {
        startFade(current[0], current[1], current[2], 0f, fadeDuration);
    }

    /**
     * Even a fade of 0 ms stays active until the next update().
     */
    private void startFade(float r, float g, float b, float a, int fadeDuration) {
        System.arraycopy(current, 0, start, 0, 4);
        end[0] = r;
        end[1] = g;
        end[2] = b;
        end[3] = a;
        this.fadeDuration = fadeDuration;
        timeSource.resetTime();
        fadeActive = true;
    }

    /**
     * Moves the color along the fade; once its time has passed the fade ends at its target.
     */
    public void update() {
        if (fadeActive) {
            int time = timeSource.getTime();
            float t = time >= fadeDuration ? 1f : Math.max(0f, time / (float) fadeDuration);
            for (int i = 0; i < 4; i++)
                current[i] = start[i] + (end[i] - start[i]) * t;
            if (time >= fadeDuration)
                fadeActive = false;
        }
    }

    public boolean isFadeActive() {
        return fadeActive;
    }

    public boolean isZeroAlpha() {
        return current[3] <= 0f;
    }
}
