package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.widget.TextView;
import com.android.vending.licensing.RefusingLicensingService;
import net.pritevio.games.tda.TDAndroid;
import net.pritevio.games.tda.music.MusicService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/**
 * The program's start, and the README's start command: Start under Robolectric with the stand-ins of stubs/, this
 * class doing the host's part only (the surface callbacks, starting the activity that Start asks for, the frames)
 * and printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {

    @Test
    public void startShowsTheSplashThenTheRefusedLicence() throws Exception {
        ShadowApplication app = bindStandIns();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LogoBounceView splash = start.gameView;
        assertTrue(splash.isShown());
        System.out.println("screen: Start, the splash: the bouncing logo (LogoBounceView, " + splash.getWidth() + "x" + splash.getHeight() + ")");

        // The surface comes up: RenderThread draws its 300 frames, then Start asks for the game's activity.
        splash.surfaceCreated(splash.getHolder());
        splash.surfaceChanged(splash.getHolder(), PixelFormat.RGBA_8888, splash.getWidth(), splash.getHeight());
        Intent next = awaitNextActivity(start);
        assertEquals(TDAndroid.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        System.out.println("screen: Start, the splash ends after its 300 frames and hands over to TDAndroid");

        TDAndroid game = Robolectric.buildActivity(TDAndroid.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LicenseCheck", app.getUnboundServiceConnections().get(0).getClass().getSimpleName());
        System.out.println("screen: TDAndroid, blank while it asks the licensing service for the licence");
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        String message = ((TextView) refusal.findViewById(android.R.id.message)).getText().toString();
        System.out.println("screen: TDAndroid, dialog \"" + message + "\" [" + refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
        assertTrue(refusal.isShowing());
        assertEquals(game.getString(R.string.not_licensed), message);
        assertFalse(TDAndroid.started);

        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        System.out.println("screen: closed by " + refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "; the game never started");
    }

    @Test
    public void splashSurvivesASecondSurfaceChange() throws Exception {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LogoBounceView splash = start.gameView;
        splash.surfaceCreated(splash.getHolder());
        splash.surfaceChanged(splash.getHolder(), PixelFormat.RGBA_8888, splash.getWidth(), splash.getHeight());
        // Home and back during the splash: the surface changes again while the render thread runs.
        splash.surfaceChanged(splash.getHolder(), PixelFormat.RGBA_8888, splash.getWidth(), splash.getHeight());
        assertEquals(TDAndroid.class.getName(), awaitNextActivity(start).getComponent().getClassName());
    }

    /** Idles the main looper until Start asks for its next activity, for up to a minute. */
    private static Intent awaitNextActivity(Start start) throws InterruptedException {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        return next;
    }

    /** The music service that bindStandIns bound last. */
    static MusicService musicService;

    /** Binds the licence server and the music service of stubs/ for the intents the game binds. */
    static ShadowApplication bindStandIns() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        app.setComponentNameAndServiceForBindServiceForIntent(licensing,
                new ComponentName("com.android.vending", RefusingLicensingService.class.getName()), new RefusingLicensingService());
        Intent music = new Intent().setComponent(new ComponentName("net.pritevio.games.tda.music", MusicService.class.getName()));
        musicService = Robolectric.buildService(MusicService.class, music).create().get();
        app.setComponentNameAndServiceForBindServiceForIntent(music, music.getComponent(), musicService.onBind(music));
        return app;
    }
}
