// Stand-in for TWL (de.matthiasmann.twl), written for this project from its callers; not TWL itself.
package de.matthiasmann.twl;

/**
 * Runs a callback after a delay, once or again and again, driven by GUI.updateTimers().
 */
public class Timer {

    private final GUI gui;
    private Runnable callback;
    private int delay = 10;
    private boolean continuous;
    private boolean running;
    private int remaining;

    public Timer(GUI gui) {
        if (gui == null)
            throw new NullPointerException("gui");
        this.gui = gui;
    }

    public boolean isRunning() {
        return running;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    /**
     * Starts counting the delay; does nothing while running.
     */
    public void start() {
        if (!running) {
            running = true;
            remaining = delay;
            gui.activeTimers.add(this);
        }
    }

    public void stop() {
        if (running) {
            running = false;
            gui.activeTimers.remove(this);
        }
    }

    /**
     * When the delay has passed, a continuous timer starts the next delay and a one-shot timer
     * stops; then the callback runs (so it may start or stop the timer).
     */
    void tick(int delta) {
        if (!running)
            return;
        remaining -= delta;
        if (remaining <= 0) {
            if (continuous)
                remaining = delay;
            else
                stop();
            if (callback != null)
                callback.run();
        }
    }
}
