package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;
import net.pritevio.games.tda.TDAndroid;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The prompts of popups.xml (GameMessageHandler code 5): when they show and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder localDir = new TemporaryFolder();

    private TDAndroid activity;
    private SharedPreferences prefs;

    @Before
    public void start() {
        activity = PromptHost.start(localDir.getRoot());
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** The prompt on screen titled with the string title, or null. */
    private Dialog shown(int title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.rating_title);
            if (dialog.isShowing() && view != null && view.getText().toString().equals(activity.getString(title))) {
                return dialog;
            }
        }
        return null;
    }

    /** The unanswered prompt of event has been counted on launches - 1 launches since the first, days ago. */
    private void launchedBefore(String event, int launches, int days) {
        prefs.edit().putLong(event + "_count_app_launch", launches - 1)
                .putLong(event + "_app_first_launch", System.currentTimeMillis() - days * DAY - 60000).commit();
    }

    private Dialog rateAppPrompt() {
        launchedBefore("apprate", 5, 2);
        PromptHost.send(5);
        Dialog prompt = shown(R.string.apprate_title);
        assertNotNull(prompt);
        return prompt;
    }

    @Test
    public void eachPromptShowsOnceItsLaunchesAndDaysAreReached() {
        GameBase.platform.onProfileLoaded();
        PromptHost.idle();
        assertNotNull(shown(R.string.betaintro_title)); // from the first launch
        for (int launch = 2; launch <= 5; launch++) {
            PromptHost.send(5);
        }
        assertNull(shown(R.string.apprate_title)); // 5 launches, but not yet 2 days

        prefs.edit().putLong("apprate_app_first_launch", System.currentTimeMillis() - 2 * DAY - 60000).commit();
        PromptHost.send(5);
        assertNotNull(shown(R.string.apprate_title));
        assertNull(shown(R.string.paidintro_title)); // 10 launches and 4 days
    }

    @Test
    public void rateNowOpensTheMarketPageAndIsNotAskedAgain() {
        Dialog prompt = rateAppPrompt();
        prompt.findViewById(R.id.dialog_confirmbtn).performClick();
        assertFalse(prompt.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        launchedBefore("apprate", 100, 100);
        PromptHost.send(5);
        assertNull(shown(R.string.apprate_title));
    }

    @Test
    public void laterAsksAgainAfterFiveLaunchesAndTwoDays() {
        rateAppPrompt().findViewById(R.id.dialog_neitherbtn).performClick();
        assertNull(shown(R.string.apprate_title));
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int launch = 1; launch < 5; launch++) {
            PromptHost.send(5);
        }
        prefs.edit().putLong("apprate_remind_start_date", System.currentTimeMillis() - 2 * DAY - 60000).commit();
        assertNull(shown(R.string.apprate_title));
        PromptHost.send(5);
        assertNotNull(shown(R.string.apprate_title));
    }

    @Test
    public void noThanksIsNeverAskedAgain() {
        rateAppPrompt().findViewById(R.id.dialog_cancelbtn).performClick();
        assertNull(shown(R.string.apprate_title));

        launchedBefore("apprate", 100, 100);
        PromptHost.send(5);
        assertNull(shown(R.string.apprate_title));
        assertTrue(prefs.getBoolean("apprate_clicked_cancel", false));
    }

    @Test
    public void thePaidVersionPromptOpensThePaidVersionsPage() {
        launchedBefore("apppay", 10, 4);
        PromptHost.send(5);
        shown(R.string.paidintro_title).findViewById(R.id.dialog_confirmbtn).performClick();
        assertEquals("market://details?id=" + activity.getPackageName() + ".paid",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
