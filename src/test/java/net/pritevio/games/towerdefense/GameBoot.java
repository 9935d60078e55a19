package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Widget;
import gdxhost.GdxHost;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.tda.TDAndroid;
import net.pritevio.games.td.twl.libgdx.GdxTexture;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game behind the licence and asset checks, for UI tests: TDAndroid starts (its licence is refused, so it never
 * creates the game), then this helper sets up what TDAndroid.licenseChecked(true) does (started, the game handed to
 * libgdx, the ad layer and its AdManager), with itself as libgdx's listener in place of the game: it builds what
 * GameBase.create() would build, without the asset check, and passes every other call on to the game. The frames
 * run on the GdxHost stand-in. Screen tests boot with toMainMenu, then find widgets (button, themed) and tap them on
 * the host's touch screen (tap, or host.input), running frames() in between.
 */
public final class GameBoot implements ApplicationListener {

    public final ActivityController<TDAndroid> controller;
    public final TDAndroid activity;
    public final GameBase game;
    public final GdxHost host;
    /** The layer over the game's view in which AdManager shows the ads. */
    public final RelativeLayout ads;
    /** The loading progress that LoadingScreen2 showed, each value once. */
    public final TreeSet<Float> progressShown = new TreeSet<Float>();
    private LoadingProgress loadManager;

    private GameBoot() {
        StartTest.bindStandIns();
        controller = Robolectric.buildActivity(TDAndroid.class).setup();
        activity = controller.get();
        idle();
        // The game that TDAndroid created; it starts the game only on a licensed answer.
        game = ReflectionHelpers.getField(activity, "game");
        TDAndroid.started = true;
        activity.initialize(this, false);
        host = GdxHost.current;
        ads = new RelativeLayout(activity);
        activity.addContentView(ads, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.adManager = new AdManager(activity, ads);
    }

    /** Boots to the main menu: the load steps, then a new profile named in the profile dialog. */
    public static GameBoot toMainMenu(String profileName) {
        GameBoot boot = new GameBoot();
        Dialog dialog = boot.framesUntilDialog(2000);
        ((EditText) dialog.findViewById(R.id.profileText)).setText(profileName);
        dialog.findViewById(R.id.okBtn).performClick();
        boot.frames(3);
        return boot;
    }

    /** Starts again with the profile that an earlier start saved (QUIT): to its main menu. */
    public static GameBoot toMainMenu() {
        GameBoot boot = new GameBoot();
        boot.until("main menu", () -> boot.game.loaded && GameSettings.playerProfile != null
                && boot.settings().uiRoot.gui.getRootPane().getChild(0) == boot.settings().controlOverlay
                && boot.settings().controlOverlay.currentWidget == boot.settings().controlOverlay.mainMenu
                && !boot.settings().controlOverlay.isTransitioning() && !boot.settings().controlOverlay.mainMenu.isAnimating());
        boot.frames(3);
        return boot;
    }

    public GameSettings settings() {
        return game.assetLoader;
    }

    /** Runs n frames, the main looper's messages after each. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            host.frame();
            idle();
            if (game.loadingScreen != null) {
                progressShown.add(loadManager.progress);
            }
        }
    }

    /** Runs frames until TDAndroid shows a dialog. */
    public Dialog framesUntilDialog(int max) {
        Dialog shown = ShadowDialog.getLatestDialog();
        for (int i = 0; i < max && ShadowDialog.getLatestDialog() == shown; i++) {
            frames(1);
        }
        assertTrue("no dialog after " + max + " frames", ShadowDialog.getLatestDialog() != shown);
        return ShadowDialog.getLatestDialog();
    }

    /** Frames, 5 ms apart, until the condition holds, at most 10 seconds. */
    public void until(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            frames(1);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The first shown Button with this text in the TWL tree, or null. */
    public Button button(String text) {
        return (Button) find(settings().uiRoot.gui, w -> w instanceof Button && text.equals(((Button) w).getText()));
    }

    /** The first shown widget with this theme name, or null. */
    public Widget themed(String theme) {
        return find(settings().uiRoot.gui, w -> theme.equals(w.getTheme()));
    }

    private static Widget find(Widget widget, Predicate<Widget> wanted) {
        if (!widget.isVisible()) {
            return null;
        }
        // None that lies wholly off the screen, where a player sees none (the level menu parks its campaign title,
        // with the last campaign's name, above the top edge).
        if (widget.getWidth() > 0 && widget.getHeight() > 0 && (widget.getRight() <= 0 || widget.getBottom() <= 0
                || widget.getX() >= Gdx.graphics.getWidth() || widget.getY() >= Gdx.graphics.getHeight())) {
            return null;
        }
        if (wanted.test(widget)) {
            return widget;
        }
        for (int i = 0; i < widget.getNumChildren(); i++) {
            Widget found = find(widget.getChild(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts level n of the first campaign as the level menu's Start does, and closes its info window. */
    public GameState level(int n) throws Exception {
        Campaign campaign = settings().content.campaigns[0];
        return shown(settings().startLevel(campaign, campaign.getLevels()[n], 1));
    }

    /** A level started, once its info window is closed. */
    public GameState shown(GameState level) {
        frames(1);
        tap(button("Close"));
        until("info window closed", () -> button("Close") == null);
        return level;
    }

    /** Taps the middle of the widget on the host's touch screen, then runs a frame. */
    public void tap(Widget widget) {
        int x = widget.getX() + widget.getWidth() / 2, y = widget.getY() + widget.getHeight() / 2;
        host.input.touchDown(x, y, 0);
        host.input.touchUp(x, y, 0);
        frames(1);
    }

    /** QUIT on the main menu: it saves the profile (and a level left open) and ends the game. */
    public void quit() {
        tap(button("QUIT"));
        until("game ended", activity::isFinishing);
    }

    /** Ends the game's frames, as the process ends; the next boot starts clean. */
    public void stop() {
        host.dispose();
        TDAndroid.started = false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What GameBase.create() does, but the asset check (GameBase is the listener of the host's frames). */
    @Override
    public void create() {
        GameBase.mainThread = Thread.currentThread();
        GameBase.creatorThread = Thread.currentThread();
        SpriteBatch batch = new SpriteBatch(600);
        loadManager = new GameLoadProgress(game, batch);
        game.assetLoader = new GameSettings(game);
        game.loadingScreen = new LoadingScreen2(game, loadManager, batch);
        game.addListener(game.loadingScreen);
        GdxTexture.register();
        game.resume();
    }

    @Override
    public void resize(int width, int height) {
        game.resize(width, height);
    }

    @Override
    public void render() {
        game.render();
    }

    @Override
    public void pause() {
        game.pause();
    }

    @Override
    public void resume() {
        game.resume();
    }

    @Override
    public void dispose() {
        game.dispose();
    }
}
