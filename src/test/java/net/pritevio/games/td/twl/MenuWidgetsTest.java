/*
 * Builds TWL widgets straight into a bare GUI of its own, without ScreenTest, and steps it by
 * hand. frame() repeats the order of one render pass on each call, and click() presses and lets go
 * of the left button at a widget's centre. One test times the info window's fade with real sleeps
 * between frames, the other checks the numbers of the in-game menu's layout.
 */
package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Widget;
import net.pritevio.games.td.twl.libgdx.DisplayInfo;
import net.pritevio.games.tda.GameSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Project screens in a TWL GUI of 800x480 without a theme; nothing is drawn, so the renderer needs no batch. */
@RunWith(RobolectricTestRunner.class)
public class MenuWidgetsTest {

    private final Widget root = new Widget();
    private final GUI gui = new GUI(root, new DisplayInfo(null));

    /** One frame of TwlGui.render: time, timers, layout, then the tint animators on draw. */
    private void frame() {
        gui.setSize(800, 480);
        gui.updateTime();
        gui.updateTimers();
        gui.validateLayout();
        gui.draw();
    }

    private void click(Widget w) {
        // The centre of the widget, e.g. a button at x 300 and 200 wide is pressed at x 400.
        int x = w.getX() + w.getWidth() / 2, y = w.getY() + w.getHeight() / 2;
        gui.handleMouse(x, y, 0, true);
        gui.handleMouse(x, y, 0, false);
    }

    @Test
    public void infoWindowCloseButtonFadesOutThenRunsTheCloseCallback() throws Exception {
        new GameSettings(null); // InfoWindow pauses the level only when GameSettings.instance.ingameScreen holds it
        InfoWindow window = new InfoWindow();
        final int[] closed = new int[1];
        window.closeCallback = new Runnable() {
            public void run() {
                closed[0]++;
            }
        };
        root.add(window);
        window.setSize(800, 480);
        window.showMessage("Title", "Text");
        frame();

        click(window.getChild(0).getChild(3)); // the close button
        // Right after the click the window still shows, since only its fade-out has started.
        assertTrue(window.isVisible());
        // Up to 200 frames 10 ms apart, about 2 s, stopping as soon as the window is hidden.
        for (int i = 0; i < 200 && window.isVisible(); i++) {
            Thread.sleep(10);
            frame();
        }
        assertFalse(window.isVisible());
        // The close callback ran exactly once.
        assertEquals(1, closed[0]);
    }

    @Test
    public void ingameMenuStacksItsButtonsInACentredColumn() {
        IngameMenu menu = new IngameMenu();
        root.add(menu);
        frame();

        Widget column = menu.getChild(0);
        assertEquals(5, column.getNumChildren());
        for (int i = 0; i < 5; i++) {
            Widget button = column.getChild(i);
            // On a GUI 800 wide, a button 200 wide is centred at (800 − 200) / 2 = 300.
            assertEquals(300, button.getX());
            // Five rows of 45 make 225; (480 − 225) / 2 = 127.5, close to the 128 where the first
            // row sits, and each next row is 45 lower.
            assertEquals(128 + 45 * i, button.getY());
            assertEquals(200, button.getWidth());
            assertEquals(45, button.getHeight());
        }
    }
}
