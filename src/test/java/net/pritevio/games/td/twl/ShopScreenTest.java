/*
 * Drives the upgrade shop and the achievements screen by tapping the main menu that ScreenTest
 * boots fresh for each test. The tests write the static player profile directly (global money,
 * unviewed achievement count) before opening a screen, and read it back after the taps. Before any
 * of its widgets is tapped, each screen is waited on with s.shows, which checks that it is
 * current, not sliding, and that the overlay is on top. Each shop visit closes the introduction
 * window before tapping a box, except the reopen.
 */
package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameState;
import net.pritevio.games.towerdefense.PlayerProfile;
import org.junit.Test;

/** The upgrade shop and the achievements screen, from the main menu's icons. */
public class ShopScreenTest extends ScreenTest {

    @Test
    public void anUpgradeChosenInTheShopIsBoughtWithTheGlobalMoney() {
        PlayerProfile profile = GameSettings.playerProfile;
        // Writing the money field skips playing levels for it; 300 is enough for the first upgrade
        // at the price checked below.
        profile._globalMoney = 300; // as earned in levels
        s.tap(s.themed("buttonPShop"));
        s.shows(s.overlay.upgradeScreen);
        s.closeInfo(); // the shop's introduction
        // themed returns the first shown widget with that theme, so this is the first upgrade box;
        // the cast holds only while that widget is an UpgradeButton.
        UpgradeButton upgrade = (UpgradeButton) s.themed("upgradebutton");
        assertEquals("Direct-Prop1-1", upgrade.upgrade.getId());
        s.tap(upgrade);
        // A tap only selects the box's upgrade; the purchase happens on Buy.
        assertSame(upgrade.upgrade, s.overlay.upgradeScreen.selectedUpgrade);
        assertTrue(s.overlay.upgradeScreen.buyButton.isEnabled());
        s.click("Buy");
        assertTrue(profile.acquiredUpgrades.contains(upgrade.upgrade));
        assertFalse(profile.notAcquiredUpgrades.contains(upgrade.upgrade));
        // 300 minus a price of 220 leaves 80, so this pins the first upgrade's price.
        assertEquals(300 - 220, profile._globalMoney);
        // The box moves on (to its next level, or greyed with Buy off): the bought upgrade is not offered again.
        UpgradeScreen shop = s.overlay.upgradeScreen;
        // This fails only when Buy is still on for an upgrade already owned; a greyed box or a
        // next level passes.
        assertFalse(shop.buyButton.isEnabled() && profile.acquiredUpgrades.contains(shop.selectedUpgrade));
    }

    @Test
    public void theShopsBackButtonReturnsToTheMainMenuAndTheReopenedShopHasNothingToBuy() {
        // With 300 money, Buy turns on once a box is chosen. After the reopen it is off with the
        // money unchanged and no box tapped.
        GameSettings.playerProfile._globalMoney = 300;
        s.tap(s.themed("buttonPShop"));
        s.shows(s.overlay.upgradeScreen);
        s.closeInfo();
        s.tap(s.themed("upgradebutton"));
        assertTrue(s.overlay.upgradeScreen.buyButton.isEnabled());
        s.tap(s.themed("buttonback"));
        s.shows(s.overlay.mainMenu);
        s.tap(s.themed("buttonPShop"));
        s.shows(s.overlay.upgradeScreen);
        assertFalse(s.overlay.upgradeScreen.buyButton.isEnabled());
    }

    @Test
    public void aLevelStartedAfterTheShopRuns() {
        s.tap(s.themed("buttonPShop"));
        s.shows(s.overlay.upgradeScreen);
        s.closeInfo();
        s.tap(s.themed("buttonback"));
        s.shows(s.overlay.mainMenu);
        s.click("PLAY GAME");
        s.shows(s.overlay.levelMenu);
        s.levelList("Campaign 1", "Level 1");
        s.click("Level 1");
        s.click("Start");
        // The level list's Start opens the loading screen, whose own Start launches the level, so
        // click("Start") finds each in turn.
        s.shows(s.overlay.loadingScreen);
        s.click("Start");
        // The in-game screen takes the root pane's first place from the control overlay, so
        // shows() cannot be used here.
        s.until("level shown", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) == s.settings.ingameScreen);
        s.closeInfo();
        // The level's frames draw it on the batch that the shop's scroll bar drew on.
        GameState level = s.settings.loopScreen.level;
        long time = level.elapsedTime;
        s.run(300);
        // A larger elapsedTime after 300 ms of real-time frames shows the level's update runs.
        assertTrue(level.elapsedTime > time);
    }

    @Test
    public void theInfoIconShowsTheAchievementsAndClearsTheirNews() {
        // One pending item is enough: showing the achievements screen must bring the count to
        // zero.
        GameSettings.playerProfile._unviewedNewAchievementCount = 1;
        s.tap(s.themed("buttonPInfo"));
        s.shows(s.overlay.achievementScreen);
        assertEquals(0, GameSettings.playerProfile._unviewedNewAchievementCount);
    }
}
