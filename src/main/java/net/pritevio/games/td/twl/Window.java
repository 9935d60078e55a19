package net.pritevio.games.td.twl;

import de.matthiasmann.twl.Event;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.utils.TintAnimator;
import de.matthiasmann.twl.utils.TintAnimator.GUITimeSource;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.Listener;
import net.pritevio.games.towerdefense.Refreshable;
import net.pritevio.games.towerdefense.GameEngine;

/**
 * Base class of the menus.
 * While open it is registered with the engine's back and menu handlers.
 * It fades in and out when it is shown and closed, if a fader is attached.
 */
public class Window extends Widget
        implements MenuListener, Listener, Refreshable {

    // Keeps track of how long the fade animation should live.
    private int animationMillis = 300;
    // Close the menu on the back key.
    protected boolean closeOnKey = true;
    // If clicked away, hide menu.
    protected boolean closeOnMouse = true;
    // Whether the window is currently open.
    private boolean open = false;

    public Window() {
        b(false);
        b("window");
    }

    /**
     * Opens the window, plays the menu sound, registers the input handlers and fades in.
     */
    public final void show() {
        // open is set before onShow, so subclasses already see the window as open.
        this.open = true;

        if (GameSettings.soundManager != null) {
            GameSettings.soundManager.playSoundDefault("misc-tower-menu");
        }
        // Handlers are pushed only for enabled close modes, but onHide removes both either way.
        if (this.closeOnKey) {
            GameEngine.pushBackHandler(this);
        }
        if (this.closeOnMouse) {
            GameEngine.pushMenuHandler(this);
        }

        onShow();
        if (hasFader()) fadeIn();
    }

    /**
     * Closes the window, fading it out if a fader is attached.
     */
    public final void toggle() {
        // Only closes: with a fader it fades out, otherwise it hides at once. A closed window is
        // left alone.
        setOpen(hasFader());
    }

    /**
     * Closes the window if it is open.
     *
     * @param paramBoolean whether to fade out instead of hiding at once
     */
    public final void setOpen(boolean paramBoolean) {
        // Closing twice does nothing. onHide runs before the fade or the hide.
        if (this.open) {
            this.open = false;
            onHide();
            if (paramBoolean)
                fadeOut();
            else
                hideWindow();
        }
    }

    /**
     * Actual stuff to do to open a menu.
     * Enable.
     */
    protected void onShow() {
        b(true);
    }

    /**
     * Actual stuff to do to close a menu.
     * Stop listening for input.
     */
    protected void onHide() {
        GameEngine.removeBackHandler(this);
        GameEngine.removeMenuHandler(this);
    }

    /**
     * Disable the menu to remove it from the front of the gui tree.
     */
    protected void hideWindow() {
        b(false);
    }

    /**
     * Closes and hides the window at once instead of fading it out.
     */
    public void forceClose() {
        // As in setOpen, onHide is called when the window was open.
        if (this.open) {
            this.open = false;
            onHide();
        }
        // Fades out over 1 instead of animationMillis.
        if (hasFader()) {
            ((MenuAnimation) getTintAnimator()).fadeOutTo(1);
        }
        b(false);
    }

    /**
     * Easy access to the open state of the menu.
     *
     * @return the open variable
     */
    public final boolean isOpen() {
        return this.open;
    }

    /**
     * Convenience for negating the open state.
     *
     * @return NOT variable open
     */
    public final boolean isClosed() {
        return !this.open;
    }

    /**
     * Fades in if a fader is attached.
     */
    protected final void fadeIn() {
        if (hasFader()) {
            ((MenuAnimation) getTintAnimator()).fadeInTo(this.animationMillis);
        }
    }

    /**
     * Fades out if a fader is attached.
     */
    protected final void fadeOut() {
        if (hasFader()) {
            ((MenuAnimation) getTintAnimator()).fadeOutTo(this.animationMillis);
        }
    }

    /**
     * Attaches a MenuAnimation as fader if the window has none yet.
     * The window listens to its fades to show and hide itself.
     */
    public final void attachFader() {
        // Only one fader is ever attached; later calls do nothing.
        if (getTintAnimator() == null) {
            MenuAnimation localMenuAnimation = new MenuAnimation(new GUITimeSource(this));
            localMenuAnimation.setListener(this);
            setTintAnimator((TintAnimator) localMenuAnimation);
        }
    }

    /**
     * @return whether a fader is attached
     */
    private boolean hasFader() {
        return getTintAnimator() != null;
    }

    /**
     * @return whether the closed window is still fading out
     */
    private boolean canAutoClose() {
        // True while a fade-out runs after closing. The back and menu hooks then do nothing.
        return (isClosed()) && (hasFader()) && (((MenuAnimation) getTintAnimator()).isFadeOutActive());
    }

    /**
     * Fills the parent widget.
     */
    @Override
    protected void layout() {
        a(0, 0);
        setSize(getParent().getWidth(), getParent().getHeight());
    }

    /**
     * While the menu is open, a mouse button press closes it.
     *
     * @param event
     * @return always true, the event is never passed on
     */
    @Override
    protected final boolean handleEvent(Event event) {
        if (!isClosed()) {
            switch (event.getType()) {
                case MOUSE_BTNDOWN:
                    toggle();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Every point counts as inside while the window is open.
     */
    @Override
    public final boolean isInside(int i, int i2) {
        // As long as we are NOT closed
        return !isClosed();
    }

    /**
     * Makes the window visible again when a fade starts while it is open.
     */
    @Override
    public final void onFadeStarted(MenuAnimation paramMenuAnimation) {
        if (this.open) {
            if (paramMenuAnimation.isZeroAlpha()) setVisible(true);
        }
    }

    /**
     * Hides the window when a fade has finished.
     */
    @Override
    public final void onFadeFinished(MenuAnimation paramMenuAnimation) {
        // After a close, the end of the fade always calls hideWindow.
        if (this.open) {
            if (paramMenuAnimation.isZeroAlpha()) setVisible(false);
        } else {
            hideWindow();
        }
    }

    /**
     * Back key hook of the engine: closes the open window.
     */
    @Override
    public void onNotify() {
        if (this.closeOnKey) {
            if ((!isClosed()) && (!canAutoClose())) {
                toggle();
            }
        }
    }

    /**
     * Menu hook of the engine: closes the open window.
     */
    @Override
    public final void refresh() {
        if (this.closeOnMouse) {
            if ((!isClosed()) && (!canAutoClose())) {
                toggle();
            }
        }
    }
}
