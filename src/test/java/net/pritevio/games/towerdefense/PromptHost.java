package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import com.android.vending.licensing.RefusingLicensingService;
import com.badlogic.gdx.ApplicationAdapter;
import gdxhost.GdxHost;
import java.io.File;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.tda.TDAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * TDAndroid as Robolectric creates it, behind the licence check: the stand-in licensing service refuses, so the game
 * never starts, while its message handler (GameMessageHandler) and platform (GameBase.platform) are in place.
 */
final class PromptHost {

    static TDAndroid start(File localDir) {
        Intent licensing = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(licensing,
                new ComponentName("com.android.vending", "com.android.vending.licensing.LicensingService"),
                new RefusingLicensingService());
        TDAndroid activity = Robolectric.buildActivity(TDAndroid.class).create().get();
        idle();
        assertFalse(TDAndroid.started);
        // Gdx.files for what the game reads once created (popups.xml, the content)
        GdxHost.start(new ApplicationAdapter() {}, localDir);
        return activity;
    }

    /** A request of the game to the UI thread, as AndroidPlatform sends it. */
    static void send(int code) {
        Message message = TDAndroid.messageHandler.obtainMessage();
        message.arg1 = code;
        message.sendToTarget();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's content, as the load steps read it. */
    static GameSettings loadContent() {
        GameSettings settings = new GameSettings(null);
        settings.steps = new InitStep[] {InitStep.UICoupler_Init, InitStep.GameContent_Init, InitStep.GameContent_Load};
        while (!settings.runLoadStep(null, null)) {
        }
        return settings;
    }
}
