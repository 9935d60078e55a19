package net.pritevio.games.td.twl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.matthiasmann.twl.Button;
import de.matthiasmann.twl.Widget;
import net.pritevio.games.tda.GameSettings;
import net.pritevio.games.towerdefense.GameState;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The level menu (campaign, level, start, back, shop, info) and the loading screen with its difficulty window. */
public class LevelMenuScreenTest extends ScreenTest {

    @Before
    public void start() {
        // As the in-game menu's Level Select does (MainMenuScreenTest reaches it through PLAY GAME).
        s.overlay.setScreen(1);
        s.shows(s.overlay.levelMenu);
    }

    @Test
    public void aCampaignShowsItsTextThenPlayCampaignListsItsLevels() {
        s.click("Campaign 1");
        assertTrue(text().contains("Two small levels."));
        s.click("Play campaign");
        s.until("level list", () -> s.boot.button("Level 2") != null && !s.overlay.levelMenu.isAnimating());
        assertEquals("Campaign 1", s.overlay.levelMenu.campaignTitleButton.getText());
        assertTrue(s.overlay.levelMenu.campaignTitleButton.getY() > 0);

        // The campaign title leads back to the campaigns.
        s.tap(s.overlay.levelMenu.campaignTitleButton);
        s.until("campaign list", () -> s.boot.button("Campaign 1") != null && !s.overlay.levelMenu.isAnimating());
        assertNull(s.boot.button("Level 1"));
    }

    @Test
    public void afterTheProfileIsChosenAgainTheCampaignTitleLeadsBackToTheCampaignsShownLast() {
        // The level menu's name button opens the profiles; choosing one builds the campaign list anew.
        s.tap(s.overlay.levelMenu.nameButton);
        s.shows(s.overlay.mainMenu);
        s.click("Tester");
        s.click("BACK");
        s.shows(s.overlay.mainMenu);
        s.click("PLAY GAME");
        s.shows(s.overlay.levelMenu);
        Button campaign = s.button("Campaign 1");
        s.levelList("Campaign 1", "Level 1");
        s.tap(s.overlay.levelMenu.campaignTitleButton);
        s.until("campaign list", () -> s.boot.button("Campaign 1") != null && !s.overlay.levelMenu.isAnimating());
        assertSame(campaign, s.button("Campaign 1"));
    }

    @Test
    public void aLevelShowsItsTextThenStartOpensTheDifficultyWindow() {
        s.levelList("Campaign 1", "Level 1");
        s.click("Level 1");
        assertTrue(text().contains("Hold the road."));
        s.click("Start");
        s.shows(s.overlay.loadingScreen);
        assertTrue(s.overlay.loadingScreen.difficultyWindow.isVisible());
        assertEquals("Level 1", s.overlay.loadingScreen.selectedLevel.name);
    }

    @Test
    public void backReturnsToTheMainMenu() {
        s.tap(s.overlay.levelMenu.backButton);
        s.shows(s.overlay.mainMenu);
        s.button("PLAY GAME");
    }

    @Test
    public void theShopIconOpensTheShop() {
        s.tap(s.themed("buttonPLShop"));
        s.shows(s.overlay.upgradeScreen);
    }

    @Test
    public void theInfoIconOpensTheAchievements() {
        s.tap(s.themed("buttonPLInfo"));
        s.shows(s.overlay.achievementScreen);
    }

    @Test
    public void theDifficultyButtonsSetTheLevelThatStartLoads() {
        toDifficultyWindow();
        s.tap(s.themed("increment"));
        s.tap(s.themed("increment"));
        s.tap(s.themed("decrement"));
        assertEquals(2, s.overlay.loadingScreen.difficultyWindow.getLevel());
        s.click("Start");
        s.until("level shown", () -> s.settings.uiRoot.gui.getRootPane().getChild(0) == s.settings.ingameScreen);
        GameState level = GameSettings.getActiveLevel();
        assertEquals(2, GameSettings.playerProfile._currentDifficulty);
        assertEquals("Level 1", GameSettings.playerProfile._currentLevelN);
        assertSame(level, s.settings.loopScreen.level);

        // Back on the level menu (as the in-game menu's Level Select ends it), the campaigns answer as before.
        s.settings.endLevel(1);
        s.shows(s.overlay.levelMenu);
        s.levelList("Campaign 1", "Level 1");
        assertEquals("Campaign 1", s.overlay.levelMenu.campaignTitleButton.getText());
    }

    @Test
    public void startShowsTheLevelsInfoWindowWithItsTextBelowTheTitle() {
        toDifficultyWindow();
        s.click("Start");
        s.until("info window shown", () -> s.boot.button("Close") != null);
        Widget box = s.settings.ingameScreen.infoWindow.getChild(0);
        Widget text = box.getChild(2); // title, line, text, Close
        assertTrue(text.getHeight() > 0);
        assertEquals(box.getInnerBottom(), text.getBottom());
    }

    @Test
    public void difficultyBackReturnsToTheLevelMenuOnThatLevel() {
        toDifficultyWindow();
        s.click("Back");
        s.shows(s.overlay.levelMenu);
        assertFalse(s.overlay.loadingScreen.isVisible());
        // Once the menu holds still, the level's own action has run again: its text and Start show, and
        // Start opens the window once more.
        s.until("Start shown", () -> s.boot.button("Start") != null && !s.overlay.levelMenu.isAnimating());
        assertTrue(s.button("Level 1").getModel().isPressed());
        s.button("Level 2");
        assertTrue(text().contains("Hold the road."));
        s.click("Start");
        s.shows(s.overlay.loadingScreen);
    }

    /** The campaign or level text the menu shows (the TWL stand-in only keeps it). */
    private String text() {
        return ReflectionHelpers.getField(s.overlay.levelMenu.campaignTextModel, "html");
    }

    private void toDifficultyWindow() {
        s.levelList("Campaign 1", "Level 1");
        s.click("Level 1");
        s.click("Start");
        s.shows(s.overlay.loadingScreen);
    }
}
