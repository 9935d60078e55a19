/*
 * Connects a TWL GUI to libGDX. The constructor builds a root widget, a GUI drawing through a
 * DisplayInfo around the SpriteBatch, and a theme loaded through ThemeStreamHandler relative to
 * the theme file's directory. Each frame needs render followed by endFrame. Key and touch events
 * are forwarded as TWL key and mouse calls, with vertical or horizontal drags turned into wheel
 * steps. Static flags shared by all instances track whether the current press was accepted.
 */
package net.pritevio.games.td.twl.libgdx;

import de.matthiasmann.twl.GUI;
import de.matthiasmann.twl.Widget;
import de.matthiasmann.twl.theme.ThemeManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;


import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.GdxRuntimeException;
import net.pritevio.games.towerdefense.GameEngine;

/**
 * Defines the Libgdx TWL Gui.
 * 
 */
public final class TwlGui implements InputProcessor {

    /**
     * Acts as the GUI's renderer, and its stored size is compared with the window size in render.
     */
    private final DisplayInfo display;

    public final GUI gui;
    public Widget rootWidget;

    public final ThemeManager theme;

    /**
     * Drag start points and fractional scroll amounts, reset on every touchDown.
     */
    private int lastY = 0;
    private float accumY = 0f;
    private int lastX = 0;
    private float accumX = 0f;

    public TwlGui(SpriteBatch atlas, String themePath, FileType source) {
        this.display = new DisplayInfo(atlas);

        this.rootWidget = new Widget() {
            @Override
            protected void layout() {
                // Every child of the root fills its whole inner area.
                layoutChildrenFullInnerArea();
            }
        };
        this.rootWidget.b("");

        this.gui = new GUI(this.rootWidget, this.display);

        try {
            // Example: "data/ui/theme.xml" gives base directory "data/ui" and URL path
            // "theme.xml", so relative references in the theme resolve against that directory.
            File themeFile = new File(themePath);
            File themeHomePath = themeFile.getParentFile();
            ThemeStreamHandler streamHandler = new ThemeStreamHandler(themeHomePath, source);
            // Passing the handler makes java.net.URL use it directly, so the custom "gdx-twl"
            // protocol needs no registered handler.
            URL themeConfig = new URL("gdx-twl", "local", 80, themeFile.getName(), streamHandler);

            this.theme = ThemeManager.createThemeManager(themeConfig, this.display);
            this.gui.applyTheme(this.theme);
        } catch (IOException ex) {
            throw new GdxRuntimeException("Error loading theme: " + themePath + " (" + source + ")", ex);
        }
    }

    /**
     * Clears all children of the root pane, and a null widget leaves it empty.
     */
    public final void setContent(Widget widget) {
        Widget root = this.gui.getRootPane();
        root.removeAllChildren();
        if (widget != null)
            root.g(widget);
    }

    public final void render() {
        GUI gdxgui = this.gui;
        int currentWidth = Gdx.graphics.getWidth();
        int currentHeight = Gdx.graphics.getHeight();

        // Detect size changes
        if (this.display.getWidth() != currentWidth || this.display.getHeight() != currentHeight) {
            // The display's size is the one compared above, so this branch runs once per window
            // size change.
            this.display.setSize(currentWidth, currentHeight);
            gdxgui.e(currentWidth, currentHeight);
        }

        gdxgui.updateTime();

        gdxgui.updateTimers();

        // Runnables run before layout validation, so widget changes they make are laid out and
        // drawn in this same frame.
        gdxgui.invokeRunables();
        gdxgui.validateLayout();

        gdxgui.draw();
    }

    // --- INPUT ---

    public static boolean mouseDown;
    /**
     * Set when a drag starts on a press the GUI did not accept. The rest of that gesture,
     * including its release, is then kept from the GUI.
     */
    private static boolean dragIgnored;
    /**
     * Reset only when a press begins with no press already down, so a second pointer keeps the
     * first press's result.
     */
    private static boolean pressHandled;

    @Override
    public final boolean keyDown(int keycode) {
        // Codes with no case in translateKeyCode reach the GUI as 0.
        int k = TwlGui.translateKeyCode(keycode);
        return this.gui.handleKey(k, (char) 0, true);
    }

    @Override
    public final boolean keyUp(int keycode) {
        // Four codes are routed to GameEngine instead of the GUI. Code 67 is also translated on
        // keyDown, so the GUI receives its press but not its release.
        boolean handled = false;

        // Special handling for the back and menu keys
        if (keycode == 4 || keycode == 67)
            handled = GameEngine.onBackPressed();
        else if (keycode == 82 || keycode == 131)
            handled = GameEngine.onMenuPressed();
        else {
            int k = TwlGui.translateKeyCode(keycode);
            handled = this.gui.handleKey(k, (char) 0, false);
        }

        return handled;
    }

    @Override
    public final boolean keyTyped(char character) {
        // Key code 0 makes this event carry only the character.
        return this.gui.handleKey(0, character, true);
    }

    @Override
    public final boolean touchDown(int x, int y, int pointer, int button) {
        boolean handled = false;

        // Remember where we started for scroll events
        this.accumY = 0f;
        this.lastY = y;
        this.accumX = 0;
        this.lastX = x;

        if (!TwlGui.mouseDown)
            TwlGui.pressHandled = false;

        TwlGui.mouseDown = true;

        // While a drag is being ignored, new presses are not passed to the GUI either.
        if (!TwlGui.dragIgnored) {
            handled = this.gui.handleMouse(x, y, button, true);

            if (handled)
                TwlGui.pressHandled = true;
        }

        return handled;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        boolean handledX = false;
        TwlGui.mouseDown = false;

        // The release that ends an ignored drag is consumed here and only resets the flag.
        if (TwlGui.dragIgnored)
            TwlGui.dragIgnored = false;
        else {
            handledX = this.gui.handleMouse(x, y, button, false);

            // On Android, move the mouse away once a finger is lifted.
            if (Gdx.app.getType() == ApplicationType.Android)
                this.gui.handleMouse(-9999, -9999, -1, false);
        }

        return handledX;
    }

    @Override
    public final boolean touchDragged(int x, int y, int pointer) {
        // Zero counts as unset, so a drag starting at x or y 0 measures from the first drag point
        // instead.
        if (this.lastY == 0)
            this.lastY = y;
        if (this.lastX == 0)
            this.lastX = x;

        boolean handled = false;
        // A drag on a press the GUI refused clears its mouse state rather than scrolling.
        if (TwlGui.mouseDown && !TwlGui.pressHandled) {
            // Drag event not accepted. Ignore this.
            TwlGui.dragIgnored = true;
            this.gui.clearMouseState();

        } else {
            // Twenty pixels of movement make one wheel step. Example: moving from y 300 to y 250
            // adds 2.5, so 2 steps go out as dispatchWheel(-2) and 0.5 is carried over. Exactly
            // 1.0 is not enough because the test uses >.
            this.accumY += (this.lastY - y) / 20f;
            this.accumX += (this.lastX - x) / 20f;
            this.lastY = y;
            this.lastX = x;

            boolean scrolled;
            if (Math.abs(this.accumY) > 1f) {
                int scroll = (int) this.accumY;
                this.accumY -= scroll;

                scrolled = this.dispatchWheel(-scroll); // Vertical trumps horizontal
                this.accumX = 0f;
            } else if (Math.abs(this.accumX) > 1f) {
                int scroll = (int) this.accumX;
                this.accumX -= scroll;

                scrolled = this.dispatchWheel(-scroll);
                this.accumY = 0f;
            } else
                scrolled = this.dispatchWheel(0);

            // The move is always forwarded, and the drag counts as handled if either call
            // returns true.
            boolean moved = this.gui.handleMouse(x, y, -1, true);
            if (scrolled || moved)
                handled = true;
        }

        return handled;
    }

    @Override
    public final boolean mouseMoved(int x, int y) {
        // Pointer hover and real mouse wheel events are not forwarded; only touch drags produce
        // wheel steps.
        return false;
    }

    @Override
    public final boolean scrolled(int amount) {
        return false;
    }

    private boolean dispatchWheel(int amount) {
        boolean handled = this.gui.handleMouseWheel(amount); // Mouse wheel scroll event
        return handled;
    }

    // --- FRAME ---

    public final void endFrame() {
        // Runs after render each frame: the GUI's cursor is applied, then the display finishes the
        // frame.
        this.gui.setCursor();
        this.display.finishFrame();
    }

    public final void dispose() {
        this.gui.destroy();
    }

    // --- KEYBOARD ---

    // Translates the platform's key codes to the GUI's key codes.
    private static int translateKeyCode(int keyCode) {
        // Any platform code without a case maps to 0, the same key code keyTyped passes.
        int translated = 0;
        switch (keyCode) {
        case 3:
            translated = 199;
            break;
        case 7:
            translated = 11;
            break;
        case 8:
            translated = 2;
            break;
        case 9:
            translated = 3;
            break;
        case 10:
            translated = 4;
            break;
        case 11:
            translated = 5;
            break;
        case 12:
            translated = 6;
            break;
        case 13:
            translated = 7;
            break;
        case 14:
            translated = 8;
            break;
        case 15:
            translated = 9;
            break;
        case 16:
            translated = 10;
            break;
        case 19:
            translated = 200;
            break;
        case 20:
            translated = 208;
            break;
        case 21:
            translated = 203;
            break;
        case 22:
            translated = 205;
            break;
        case 29:
            translated = 30;
            break;
        case 30:
            translated = 48;
            break;
        case 31:
            translated = 46;
            break;
        case 32:
            translated = 32;
            break;
        case 33:
            translated = 18;
            break;
        case 34:
            translated = 33;
            break;
        case 35:
            translated = 34;
            break;
        case 36:
            translated = 35;
            break;
        case 37:
            translated = 23;
            break;
        case 38:
            translated = 36;
            break;
        case 39:
            translated = 37;
            break;
        case 40:
            translated = 38;
            break;
        case 41:
            translated = 50;
            break;
        case 42:
            translated = 49;
            break;
        case 43:
            translated = 24;
            break;
        case 44:
            translated = 25;
            break;
        case 45:
            translated = 16;
            break;
        case 46:
            translated = 19;
            break;
        case 47:
            translated = 31;
            break;
        case 48:
            translated = 20;
            break;
        case 49:
            translated = 22;
            break;
        case 50:
            translated = 47;
            break;
        case 51:
            translated = 17;
            break;
        case 52:
            translated = 45;
            break;
        case 53:
            translated = 21;
            break;
        case 54:
            translated = 44;
            break;
        case 55:
            translated = 51;
            break;
        case 56:
            translated = 52;
            break;
        case 57:
            translated = 219;
            break;
        case 58:
            translated = 220;
            break;
        case 59:
            translated = 42;
            break;
        case 60:
            translated = 54;
            break;
        case 61:
            translated = 15;
            break;
        case 62:
            translated = 57;
            break;
        case 66:
            translated = 28;
            break;
        case 67:
            translated = 211;
            break;
        case 69:
            translated = 12;
            break;
        case 73:
            translated = 43;
            break;
        case 74:
            translated = 39;
            break;
        case 76:
            translated = 53;
            break;
        case 81:
            translated = 78;
            break;
        default:
            translated = 0;
            break;
        }

        return translated;
    }

}
