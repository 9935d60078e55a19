package net.pritevio.games.td.twl;

/**
 * Fade animation for menus. It tells its listener when a fade starts and when it has finished.
 */
public final class MenuAnimation extends net.pritevio.games.tda.ei {
    private MenuListener listener;
    /**
     * Tells a fade-out from a fade-in for isFadeOutActive. It is set before each fade starts.
     */
    private boolean fadingOut = false;

    public MenuAnimation(net.pritevio.games.tda.ej host) {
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
        a(de.matthiasmann.twl.h.WHITE, paramInt);
    }

    /**
     * Fades out.
     *
     * @param paramInt The time of the animation.
     */
    public final void fadeOutTo(int paramInt) {
        this.fadingOut = true;
        a(paramInt);
    }

    @Override
    public final void a(de.matthiasmann.twl.h paramColor, int paramInt) {
        // The listener hears of the start before the fade begins, so Window.onFadeStarted runs
        // first.
        if (this.listener != null) this.listener.onFadeStarted(this);
        super.a(paramColor, paramInt);
    }

    @Override
    public final void a(int paramInt) {
        if (this.listener != null) this.listener.onFadeStarted(this);
        super.a(paramInt);
    }

    @Override
    public final void a() {
        // Finish is reported only on the call where b() turns false after super.a(). Later calls
        // do nothing until a new fade starts.
        if (b()) {
            super.a();
            if ((!b()) && (this.listener != null)) {
                this.listener.onFadeFinished(this);
            }
        }
    }

    public final boolean isFadeOutActive() {
        return (b()) && (this.fadingOut);
    }
}
