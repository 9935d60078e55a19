/*
 * Boots the game to its main menu against a local HTTP server whose address is given in the
 * facebook.graph.url property, waits until the like bar shows a percentage, then answers the like
 * button's prompt and checks the page it opens and the money it pays. The game is then quit and
 * the profile cache cleared, so the second boot reads the profile from its saved file. The prompt
 * there must show a different button and pay nothing again. The server is stopped and the property
 * cleared in finally, so later tests boot without them.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.sun.net.httpserver.HttpServer;
import facebookhost.FacebookGraphHost;
import java.util.Map;
import net.pritevio.games.td.twl.MainMenuArea;
import net.pritevio.games.tda.GameSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The main menu's like bar, fed by the Graph stand-in, and the prompt of its button with the one-time reward. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FacebookPromptTest {

    private static final String PAGE = "http://www.facebook.com/pages/Prototype-Defense/000000000000000";

    /** The like button's prompt, answered with its first button: the page that this opens. */
    private static String helpTheCause(GameBoot boot, String button) {
        boot.tap(boot.settings().controlOverlay.mainMenu.facebookButton);
        // Taking the latest alert dialog assumes the frame run by the tap showed the prompt.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(button, prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's messages so the activity started by the click is recorded before
        // it is read.
        GameBoot.idle();
        // The data string of the next started activity is the page the prompt sent the player to;
        // reading it also takes it off the queue.
        return shadowOf(boot.activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void theBarShowsTheLikesAndItsPromptPaysTheRewardOnceAlsoAfterARestart() throws Exception {
        // Port 0 lets the system choose a free port, which the next line reads back with getPort.
        HttpServer graph = FacebookGraphHost.start(0, 3200);
        System.setProperty("facebook.graph.url", "http://localhost:" + graph.getAddress().getPort());
        try {
            GameBoot boot = GameBoot.toMainMenu("Tester");
            MainMenuArea menu = boot.settings().controlOverlay.mainMenu;
            // The bar's text is read by reflection; until runs frames for at most 10 seconds, so
            // the assertion below sees the value once it has been formatted as a percentage.
            boot.until("likes shown", () -> ReflectionHelpers.callInstanceMethod(menu.progressBar, "getCharSequence")
                    .toString().endsWith("%"));
            assertEquals("64.0%", ReflectionHelpers.callInstanceMethod(menu.progressBar, "getCharSequence").toString());
            int money = GameSettings.playerProfile._globalMoney;
            assertEquals(PAGE, helpTheCause(boot, "Help the cause!"));
            String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(message, message.contains("boss enemies will be added to the free version if we reach 5.000 likes"));
            // The first answer adds exactly 55000 to the money read before the prompt.
            assertEquals(money + 55000, GameSettings.playerProfile._globalMoney);
            boot.quit();
            boot.stop();

            // A new process: the profile is read from its file.
            ReflectionHelpers.<Map<?, ?>>getStaticField(PlayerProfile.class, "profileCache").clear();
            GameBoot again = GameBoot.toMainMenu();
            // After the restart, the menu's selectedIndex leaving -1 is the condition waited for.
            again.until("likes shown", () -> again.settings().controlOverlay.mainMenu.selectedIndex != -1);
            assertEquals(PAGE, helpTheCause(again, "Thanks for"));
            // Money unchanged after the restart shows that the paid reward was kept in the saved
            // profile.
            assertEquals(money + 55000, GameSettings.playerProfile._globalMoney);
            // ShadowLog keeps the logs of both boots in this test, so the count covers the whole
            // run.
            assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
                    .filter(log -> log.msg.startsWith("event Facebook Decline")).count());
            again.stop();
        } finally {
            graph.stop(0);
            System.clearProperty("facebook.graph.url");
        }
    }
}
