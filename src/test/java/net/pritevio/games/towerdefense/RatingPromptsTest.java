package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The prompts of popups.xml, which each start with a saved profile counts: when they show and what their buttons
 * open. RatingHelper runs on Robolectric's clock, so that days can pass between the starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", instrumentedPackages = "net.pritevio.games.towerdefense.RatingHelper")
public class RatingPromptsTest {

    /** The prompt titled with the string title that this start shows, or null. */
    private static Dialog shown(GameBoot boot, int title) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView view = dialog.findViewById(R.id.rating_title);
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == boot.activity && view != null
                    && view.getText().toString().equals(boot.activity.getString(title))) {
                return dialog;
            }
        }
        return null;
    }

    /** Starts with the saved profile that show no such prompt. */
    private static void startsWithout(int title, int starts) {
        for (int i = 0; i < starts; i++) {
            GameBoot boot = GameBoot.toMainMenu();
            assertNull(shown(boot, title));
            boot.stop();
        }
    }

    /** The next start with the saved profile, which shows the prompt: confirmed, the page that its button opens. */
    private static String confirmed(int title) {
        GameBoot boot = GameBoot.toMainMenu();
        Dialog prompt = shown(boot, title);
        assertNotNull(prompt);
        prompt.findViewById(R.id.dialog_confirmbtn).performClick();
        assertFalse(prompt.isShowing());
        GameBoot.idle();
        boot.stop();
        Intent page = shadowOf(boot.activity).getNextStartedActivity();
        return page == null ? null : page.getDataString();
    }

    @Test
    public void eachPromptShowsOnceItsStartsAndDaysAreReachedAndOpensItsPage() {
        GameBoot created = GameBoot.toMainMenu("Tester");
        assertNull(shown(created, R.string.betaintro_title));
        created.quit();
        created.stop();
        String app = created.activity.getPackageName();

        assertNull(confirmed(R.string.betaintro_title)); // the first start that counts; OK only closes it
        startsWithout(R.string.apprate_title, 4); // 5 starts, but not yet 2 days
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertEquals("market://details?id=" + app, confirmed(R.string.apprate_title));
        startsWithout(R.string.paidintro_title, 4); // 10 starts, but not yet 4 days
        ShadowSystemClock.advanceBy(Duration.ofDays(2));
        assertEquals("market://details?id=" + app + ".paid", confirmed(R.string.paidintro_title));
    }
}
