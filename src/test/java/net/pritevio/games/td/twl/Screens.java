package net.pritevio.games.td.twl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.TextWidget;
import de.matthiasmann.twl.Widget;
import com.badlogic.gdx.math.Vector3;
import java.util.function.BooleanSupplier;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameBoot;
import net.pritevio.games.towerdefense.GameState;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * A game booted to the main menu (GameBoot) for the screen tests, with the frames that pass real time (the menus
 * slide on the clock) and the project's widgets found by their text or theme and tapped on the host's touch screen.
 */
final class Screens {

    final GameBoot boot;
    final GameSettings settings;
    final ControlOverlay overlay;
    private Dialog lastDialog;

    Screens() {
        this(GameBoot.toMainMenu("Tester"));
    }

    Screens(GameBoot boot) {
        this.boot = boot;
        settings = boot.settings();
        overlay = settings.controlOverlay;
        lastDialog = ShadowDialog.getLatestDialog();
    }

    /** Frames for ms of real time. */
    void run(int ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pause(5);
            boot.frames(1);
        }
    }

    /** Frames until the condition holds, at most 10 seconds. */
    void until(String what, BooleanSupplier condition) {
        boot.until(what, condition);
    }

    /** Frames until the overlay shows this menu screen and no slide runs. */
    void shows(Widget screen) {
        until(screen.getClass().getSimpleName() + " shown", () -> overlay.currentWidget == screen && !overlay.isTransitioning()
                && !overlay.currentWidget.isAnimating() && settings.uiRoot.gui.getRootPane().getChild(0) == overlay);
    }

    /** Frames until TDAndroid shows a dialog other than the one this returned last (or the boot's). */
    Dialog dialog() {
        Dialog seen = lastDialog;
        until("a dialog", () -> ShadowDialog.getLatestDialog() != seen);
        return lastDialog = ShadowDialog.getLatestDialog();
    }

    /** On the level menu's campaigns: the campaign's Play campaign, until its level list shows the level. */
    void levelList(String campaign, String level) {
        click(campaign);
        click("Play campaign");
        until("level list", () -> boot.button(level) != null && !overlay.levelMenu.isAnimating());
    }

    Button button(String text) {
        Button button = boot.button(text);
        assertNotNull("no button " + text, button);
        return button;
    }

    /** The first shown widget with this theme name. */
    Widget themed(String theme) {
        Widget found = boot.themed(theme);
        assertNotNull("no widget " + theme, found);
        return found;
    }

    /** The text a label shows (the TWL stand-in keeps it to itself). */
    static String text(TextWidget label) {
        return ReflectionHelpers.callInstanceMethod(label, "getCharSequence").toString();
    }

    void click(String text) {
        tap(button(text));
    }

    /** Closes the info window that shows, once it has faded out. */
    void closeInfo() {
        click("Close");
        until("info window closed", () -> boot.button("Close") == null);
    }

    void tap(Widget widget) {
        boot.tap(widget);
    }

    void tapAt(int x, int y) {
        boot.host.input.touchDown(x, y, 0);
        boot.host.input.touchUp(x, y, 0);
        boot.frames(1);
    }

    /** Presses the middle of the widget for ms, then lets go. */
    void hold(Widget widget, int ms) {
        int x = widget.getX() + widget.getWidth() / 2, y = widget.getY() + widget.getHeight() / 2;
        boot.host.input.touchDown(x, y, 0);
        run(ms);
        boot.host.input.touchUp(x, y, 0);
        boot.frames(1);
    }

    /** Presses at (x, y), drags in steps to (toX, toY) and lets go there. */
    void drag(int x, int y, int toX, int toY) {
        boot.host.input.touchDown(x, y, 0);
        boot.frames(1);
        for (int i = 1; i <= 8; i++) {
            boot.host.input.touchDragged(x + (toX - x) * i / 8, y + (toY - y) * i / 8, 0);
            boot.frames(1);
        }
        boot.host.input.touchUp(toX, toY, 0);
        boot.frames(1);
    }

    /** Starts level n of the first campaign as the loading screen does, and closes its info window. */
    GameState level(int n) throws Exception {
        return boot.level(n);
    }

    /** A level started, once its info window is closed. */
    GameState shown(GameState level) {
        return boot.shown(level);
    }

    /** The middle of the screen points that the loop screen maps onto this tile. */
    int[] screenOf(int tileX, int tileY) {
        int sx = 0, sy = 0, n = 0;
        for (int y = 0; y < 480; y += 4) {
            for (int x = 0; x < 800; x += 4) {
                Vector3 tile = settings.loopScreen.toWorld(x, y);
                if ((int) tile.x == tileX && (int) tile.y == tileY && tile.x >= 0 && tile.y >= 0) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        assertTrue("tile " + tileX + "," + tileY + " not on the screen", n > 0);
        return new int[] {sx / n, sy / n};
    }

    /** Taps the map at this tile. */
    void tapTile(int tileX, int tileY) {
        int[] at = screenOf(tileX, tileY);
        tapAt(at[0], at[1]);
        boot.frames(1);
    }

    void stop() {
        boot.stop();
    }

    private static void pause(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
