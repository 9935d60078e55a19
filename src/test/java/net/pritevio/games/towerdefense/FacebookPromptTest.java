package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.sun.net.httpserver.HttpServer;
import de.matthiasmann.twl.TextWidget;
import facebookhost.FacebookGraphHost;
import java.lang.reflect.Method;
import net.pritevio.games.td.twl.MainMenuArea;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.tda.TDAndroid;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The main menu's like bar, fed by the Graph stand-in, and the like prompt (GameMessageHandler code 7) with its reward. */
@RunWith(RobolectricTestRunner.class)
public class FacebookPromptTest {

    @Rule
    public TemporaryFolder localDir = new TemporaryFolder();

    private TDAndroid activity;

    @Before
    public void start() {
        activity = PromptHost.start(localDir.getRoot());
    }

    /** The prompt that the like button (MainMenuExitTask) asks for with the count, as the game asks. */
    private static AlertDialog likePrompt(int likes) {
        GameBase.platform.endLevel(likes);
        PromptHost.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog prompt, int button) {
        prompt.getButton(button).performClick();
        PromptHost.idle();
    }

    @Test
    public void theLikeBarShowsTheStandInsCountAndItsButtonAsksForTheNextMilestone() throws Exception {
        HttpServer graph = FacebookGraphHost.start(0, 3200);
        System.setProperty("facebook.graph.url", "http://localhost:" + graph.getAddress().getPort());
        try {
            MainMenuArea menu = new MainMenuArea(PromptHost.loadContent(), null, null, null);
            Method text = TextWidget.class.getDeclaredMethod("getCharSequence");
            text.setAccessible(true);
            for (int i = 0; i < 500 && !text.invoke(menu.progressBar).toString().endsWith("%"); i++) {
                Thread.sleep(10);
            }
            assertEquals("64.0%", text.invoke(menu.progressBar).toString()); // 3200 of 5000
            assertEquals(0.64f, menu.progressBar.getValue(), 1e-6f);

            menu.facebookButton.getModel().setArmed(true);
            menu.facebookButton.getModel().setPressed(true);
            menu.facebookButton.getModel().setPressed(false);
            PromptHost.idle();
            String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
            assertTrue(message, message.contains("boss enemies will be added to the free version if we reach 5.000 likes"));
        } finally {
            graph.stop(0);
            System.clearProperty("facebook.graph.url");
        }
    }

    @Test
    public void theRewardIsPaidOnceAlsoAfterTheProfileIsSavedAndLoaded() {
        PromptHost.loadContent();
        PlayerProfile profile = new PlayerProfile("Player");
        profile._location = 2; // loaded profiles stay cached: slot 2, which no other test loads
        GameSettings.playerProfile = profile;
        int money = profile._globalMoney;

        AlertDialog prompt = likePrompt(3200);
        click(prompt, DialogInterface.BUTTON_NEGATIVE); // "No thanks"
        assertFalse(prompt.isShowing());
        assertEquals(money, profile._globalMoney);

        prompt = likePrompt(3200);
        assertEquals("Help the cause!", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(money + 55000, profile._globalMoney);
        assertEquals("http://www.facebook.com/pages/Prototype-Defense/000000000000000",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalyticsTracker").size()); // "Facebook Decline"

        profile.save();
        GameSettings.playerProfile = PlayerProfile.load(GameSettings.getGameContent(), 2);
        prompt = likePrompt(3200);
        assertEquals("Thanks for", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(prompt, DialogInterface.BUTTON_POSITIVE);
        assertEquals(money + 55000, GameSettings.playerProfile._globalMoney);
        assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalyticsTracker").size());
        assertEquals("http://www.facebook.com/pages/Prototype-Defense/000000000000000",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
