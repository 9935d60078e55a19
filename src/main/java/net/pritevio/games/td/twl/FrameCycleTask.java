package net.pritevio.games.td.twl;

/**
 * Cycles the widget through the given frames while its animator is active,
 * otherwise restores the widget's default frame.
 */
final class FrameCycleTask implements Runnable {
    private DynamicWidget widget; // Whoever is supposed to receive this looping callback
    private int frameCount;
    private int[] frames;
    private int frameIndex;

    FrameCycleTask(DynamicWidget paramDynamicWidget, int paramInt, int[] paramArrayOfInt) {
        this.widget = paramDynamicWidget;
        this.frameCount = paramInt;
        this.frames = paramArrayOfInt;
        this.frameIndex = 0;
    }

    @Override
    public final void run() {
        if (this.widget.animator.isContinuous()) {
            // The index wraps at frameCount, e.g. 3 gives 1, 2, 0, 1. frames needs at least
            // frameCount entries.
            this.frameIndex = ((this.frameIndex + 1) % this.frameCount);
            this.widget.setFrame(this.frames[this.frameIndex] + 1);
        } else {
            // While inactive, restoreFrame is set on every run unless it is -1. The index is kept,
            // so cycling resumes where it stopped.
            if (this.widget.restoreFrame != -1) {
                this.widget.setFrame(this.widget.restoreFrame);
            }
        }
    }
}
