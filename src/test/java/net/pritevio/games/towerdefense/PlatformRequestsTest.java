/*
 * Drives the booted game by taps through a given-up level and a shop purchase, then reads back the
 * hits that GoogleAnalyticsTracker logged under its own tag. The level is abandoned from the
 * in-game menu, the game returns to the main menu, and money is set before the shop opens. Each
 * wait names the screen it expects, so a stalled step fails with that name.
 */
package net.pritevio.games.towerdefense;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.td.twl.LevelOverScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** What the game tells the tracker through AndroidPlatform: a level given up, an upgrade bought in the shop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PlatformRequestsTest {

    @Test
    public void aLostLevelAndABoughtUpgradeReachTheTracker() throws Exception {
        GameBoot boot = GameBoot.toMainMenu("Tester");
        try {
            boot.level(0);
            boot.tap(boot.themed("menuButton"));
            boot.until("in-game menu", () -> boot.button("Give Up") != null);
            boot.frames(30);
            boot.tap(boot.button("Give Up"));
            boot.until("level over", () -> boot.settings().uiRoot.gui.getRootPane().getChild(0) instanceof LevelOverScreen);

            boot.frames(30);
            boot.tap(boot.button("Main menu"));
            boot.until("main menu", () -> boot.button("QUIT") != null && !boot.settings().controlOverlay.isTransitioning());
            GameSettings.playerProfile._globalMoney = 300; // as earned in levels
            boot.tap(boot.themed("buttonPShop"));
            boot.until("shop's introduction", () -> boot.button("Close") != null && !boot.settings().controlOverlay.isTransitioning());
            boot.tap(boot.button("Close"));
            boot.until("introduction closed", () -> boot.button("Close") == null);
            boot.tap(boot.themed("upgradebutton"));
            boot.tap(boot.button("Buy"));

            // The tracker logs each hit with Log.i as it is tracked, so list order is tracking
            // order: the level's page view comes before the purchase event.
            List<String> hits = ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream().map(log -> log.msg)
                    .collect(Collectors.toList());
            // The tracker's send appends each custom variable as " name=value" after the hit, so
            // only the prefix up to the trailing space is compared; the whole list is the failure
            // message.
            assertTrue(hits.toString(), hits.get(0).startsWith("page Level Campaign 1-Level 1 Status=Loss Difficulty=1 "));
            // trackEvent joins category, action, label and value with slashes, here "User Info",
            // "Upgrades", "Direct-Prop1-1" and 0.
            assertTrue(hits.toString(), hits.get(1).startsWith("event User Info/Upgrades/Direct-Prop1-1/0"));
        } finally {
            // In finally, so the boot is stopped even when a wait or an assertion fails.
            boot.stop();
        }
    }
}
