/*
 * Runs a level on a booted game with AdView.fill on, and counts the views in boot.ads while the
 * in-game menu opens and closes and then gives way to the level-over screen or to the activity's
 * shutdown. Each test turns the static fill flag off and stops the boot in finally, so a failing
 * assertion leaves neither behind for the next test.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import com.google.ads.AdView;
import java.time.Duration;
import net.pritevio.games.td.twl.LevelOverScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ads of a level's scenes through AdManager, over the stand-in networks: only AdMob fills (AdView.fill), the
 * Mobclix placements of the same scenes fail and are passed over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class AdRotationTest {

    @Test
    public void theInGameMenuShowsItsBannerUntilClosedAndTheLevelOverScreenItsOwnAd() throws Exception {
        AdView.fill = true;
        GameBoot boot = GameBoot.toMainMenu("Tester");
        try {
            boot.level(0);
            // No ad view is attached during play, before any menu opens.
            assertEquals(0, boot.ads.getChildCount());

            boot.tap(boot.themed("menuButton"));
            boot.until("in-game menu", () -> boot.button("Give Up") != null);
            View banner = boot.ads.getChildAt(0);
            assertEquals(1, boot.ads.getChildCount());
            // The menu banner's layout rules pin it to the bottom of its RelativeLayout.
            assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
            boot.frames(30);
            boot.tap(boot.button("Close"));
            boot.until("menu closed", () -> boot.button("Give Up") == null);
            // Closing the menu detaches the banner.
            assertEquals(0, boot.ads.getChildCount());

            boot.tap(boot.themed("menuButton"));
            boot.until("in-game menu", () -> boot.button("Give Up") != null);
            // Reopening the menu attaches the same View instance again instead of a new one.
            assertSame(banner, boot.ads.getChildAt(0));
            boot.frames(30);
            boot.tap(boot.button("Give Up"));
            boot.until("level over", () -> boot.settings().uiRoot.gui.getRootPane().getChild(0) instanceof LevelOverScreen);
            assertEquals(1, boot.ads.getChildCount());
            // The level-over screen shows its own ad view, so the menu banner was removed and not
            // reused.
            assertNotSame(banner, boot.ads.getChildAt(0));
        } finally {
            AdView.fill = false;
            boot.stop();
        }
    }

    @Test
    public void theAdsStopWhenTheGameClosesDuringTheInGameMenu() throws Exception {
        AdView.fill = true;
        GameBoot boot = GameBoot.toMainMenu("Tester");
        try {
            boot.level(0);
            boot.tap(boot.themed("menuButton"));
            boot.until("in-game menu", () -> boot.button("Give Up") != null);
            assertEquals(1, boot.ads.getChildCount());

            // Robolectric's activity controller takes the activity through pause, stop and destroy
            // in the order Android closes it.
            boot.controller.pause().stop().destroy();
            // Three seconds of the main looper run the tasks posted during shutdown; the ad count
            // is read only after them.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(0, boot.ads.getChildCount());
        } finally {
            AdView.fill = false;
            boot.stop();
        }
    }
}
