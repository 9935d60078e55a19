package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Color;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;

/**
 * Fade animation for menus. It tells its listener when a fade starts and when it has finished.
 */
public final class MenuAnimation extends TintAnimator {
    private MenuListener listener;
    /**
     * Tells a fade-out from a fade-in for isFadeOutActive. It is set before each fade starts.
     */
    private boolean fadingOut = false;

    public MenuAnimation(GUITimeSource host) {
        super(host);
    }

    public final void setListener(MenuListener paramMenuListener) {
        this.listener = paramMenuListener;
    }

    /**
     * Fades in to white.
     *
     * @param paramInt The time of the animation.
     */
    public final void fadeInTo(int paramInt) {
        this.fadingOut = false;
        fadeTo(Color.WHITE, paramInt);
    }

    /**
     * Fades out.
     *
     * @param paramInt The time of the animation.
     */
    public final void fadeOutTo(int paramInt) {
        this.fadingOut = true;
        fadeToHide(paramInt);
    }

    @Override
    public final void fadeTo(Color paramColor, int paramInt) {
        // The listener hears of the start before the fade begins, so Window.onFadeStarted runs
        // first.
        if (this.listener != null) this.listener.onFadeStarted(this);
        super.fadeTo(paramColor, paramInt);
    }

    @Override
    public final void fadeToHide(int paramInt) {
        if (this.listener != null) this.listener.onFadeStarted(this);
        super.fadeToHide(paramInt);
    }

    @Override
    public final void update() {
        // Finish is reported only on the call where b() turns false after super.a(). Later calls
        // do nothing until a new fade starts.
        if (isFadeActive()) {
            super.update();
            if ((!isFadeActive()) && (this.listener != null)) {
                this.listener.onFadeFinished(this);
            }
        }
    }

    public final boolean isFadeOutActive() {
        return (isFadeActive()) && (this.fadingOut);
    }

    /**
     * Unlike isFadeOutActive, still true after the fade-out has ended.
     */
    public final boolean isFadingOut() {
        return this.fadingOut;
    }
}
