/*
 * Boots, plays the first level, leaves it through the in-game menu and quits, which writes a save;
 * then boots again in the same process, cuts that save in half and taps CONTINUE. On the error
 * prompt, No must end the restore and leave CONTINUE enabled, and Yes must send exactly one report
 * to a local ReportHost, carrying the cut file in Base64 in its custom data. ACRA's constant
 * collector is shadowed so the report reaches that custom data. The receiver's URL goes through a
 * system property, which the outer finally clears along with stopping the server.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.sun.net.httpserver.HttpServer;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import net.pritevio.games.tda.GameSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import reporthost.ReportHost;

/** CONTINUE on a broken level save: the error prompt, No, and Yes sending the report with the file to the receiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "org.acra",
        shadows = ErrorReportTest.ShadowReflectionCollector.class)
public class ErrorReportTest {

    /** Robolectric gives android.os.Build an instance field, on which ACRA's report stops before the custom data. */
    @Implements(className = "org.acra.ReflectionCollector")
    public static class ShadowReflectionCollector {
        @Implementation
        protected static String collectConstants(Class<?> someClass) {
            return "";
        }
    }

    /** CONTINUE, then the error prompt that it shows. */
    private static AlertDialog continueOnTheBrokenSave(GameBoot boot) {
        // The dialog from before the tap is kept so that the wait accepts only a new alert
        // mentioning "savegame", not one already shown.
        Dialog before = ShadowDialog.getLatestDialog();
        boot.tap(boot.button("CONTINUE"));
        boot.until("error prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("savegame"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noLeavesTheMenuAndYesSendsTheBrokenSaveToTheReceiver() throws Exception {
        ReportHost receiver = new ReportHost();
        // Port 0 lets the system choose a free port, which is read back from the server's address
        // to build the URL.
        HttpServer server = ReportHost.start(0, receiver);
        System.setProperty("report.url", "http://localhost:" + server.getAddress().getPort() + "/reports");
        GameBoot boot = GameBoot.toMainMenu("Tester");
        try {
            // A level left through the in-game menu's Main Menu, then QUIT, which saves it.
            boot.level(0);
            boot.tap(boot.themed("menuButton"));
            boot.until("in-game menu", () -> boot.button("Main Menu") != null);
            boot.frames(30);
            boot.tap(boot.button("Main Menu"));
            boot.until("main menu", () -> boot.button("QUIT") != null && !boot.settings().controlOverlay.isTransitioning());
            // QUIT writes the level save read below as LAST_LEVEL-0.
            boot.quit();
            boot.stop();
            FileHandle save = Gdx.files.local("LAST_LEVEL-0");

            // The next start, in the same process, with the save cut short.
            GameBoot again = GameBoot.toMainMenu();
            try {
                // Integer division keeps the first half, e.g. 1001 bytes become 500, so the save
                // no longer reads whole.
                byte[] cut = Arrays.copyOf(save.readBytes(), (int) save.length() / 2);
                save.writeBytes(cut, false);
                // The negative button is the prompt's No.
                continueOnTheBrokenSave(again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                // Restoring counts as over once no showing progress dialog belongs to the new
                // activity.
                again.until("restoring ended", () -> ShadowDialog.getShownDialogs().stream()
                        .noneMatch(d -> d instanceof ProgressDialog && d.isShowing() && d.getOwnerActivity() == again.activity));
                // No leaves CONTINUE enabled, so the same prompt can be reached again for Yes.
                assertTrue(again.button("CONTINUE").isEnabled());

                // The positive button is the prompt's Yes, which sends the report.
                continueOnTheBrokenSave(again).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                again.until("report received", () -> !receiver.reports.isEmpty());
                Map<String, String> report = receiver.reports.get(0);
                // Exactly one report must arrive for the single Yes.
                assertEquals(1, receiver.reports.size());
                String custom = report.get("CUSTOM_DATA");
                // The custom data names the file as SAVE.bad and carries the cut bytes in Base64,
                // so the receiver gets the broken save itself.
                assertTrue(custom, custom.contains("bad_file = SAVE.bad:" + Base64.getEncoder().encodeToString(cut)));
                assertTrue(report.get("STACK_TRACE"), report.get("STACK_TRACE").contains("Exception"));
            } finally {
                again.stop();
            }
        } finally {
            boot.stop();
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
            // Clearing the property keeps this port's URL out of later boots in the process.
            System.clearProperty("report.url");
        }
    }
}
